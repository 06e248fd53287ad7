/*
 * The start command (a stand-in for the phone's launcher): starts the API stand-in, launches the
 * app from the manifest's launcher activity under Robolectric, and leaves what a person would see:
 * each screen's visible texts on standard output and a PNG screenshot under target/screenshots/.
 * On a fresh install that is the terms screen; the launcher then ticks both boxes and accepts, as
 * a person would, and shows the main screen. Run it with
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package eu.oblalix.budafokteteny.bornegyed.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import eu.oblalix.budafokteteny.bornegyed.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(StubServer.PORT, StubServer.DATA_FILE);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = launch(launch);

            if (activity.findViewById(R.id.btn_accept_tos) != null) {
                show("terms", activity);
                ((CheckBox) activity.findViewById(R.id.checkbox_tos)).setChecked(true);
                ((CheckBox) activity.findViewById(R.id.checkbox_privacy)).setChecked(true);
                activity.findViewById(R.id.btn_accept_tos).performClick();
                Intent next = null;
                for (int i = 0; i < 100 && next == null; i++) {
                    settle();
                    next = shadowOf(activity).getNextStartedActivity();
                }
                activity = launch(next);
            }
            show("main", activity);
        } finally {
            server.stop();
        }
    }

    /** Starts an activity as the system would and lets its first requests finish. */
    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 20; i++)
            settle();
        return activity;
    }

    /** Gives the background requests time and runs what they post to the main thread. */
    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen '" + name + "' (" + activity.getClass().getSimpleName() + ") ==");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }

    private static void printTexts(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0)
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
