/*
 * Robolectric tests of the permissions MainActivity asks for at start: the notification
 * permission, with its 60-day wait between asks and the channel setup, and the location
 * permission, requested through Dexter, which turns on the festival map's location layer. A
 * @Before step clears static state held by NotificationChannels and Dexter so each test starts
 * fresh. Permission answers are delivered by hand through onRequestPermissionsResult, and the wait
 * between asks is moved by writing the stored request time straight into shared preferences.
 */
package eu.oblalix.budafokteteny.bornegyed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import app.core.NotificationChannels;
import app.map.MapFragment;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowGoogleMap;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowSupportMapFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.news.NewsTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import state.ConnectivityState;

/**
 * The permissions the main screen asks for: notifications (with the channels) and location.
 */
public class PermissionsTest extends AppTestBase {
    /**
     * The test application's notification manager; its shadow switches notifications on or off and
     * exposes the channels the app creates.
     */
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void forgetEarlierRuns() {
        // Both keep their state in static fields, which outlive a test's application.
        ReflectionHelpers.setStaticField(NotificationChannels.class, "channelCreated", false);
        // With the static instance cleared, the next activity makes a new Dexter rather than
        // reusing one tied to an earlier test's activity.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
    }

    private static MainActivity startMain() {
        // The server time is set before building, so it is in place while the activity starts.
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static ShadowActivity.PermissionsRequest askedFor(MainActivity activity) {
        // The activity's last permission request, or null when it has made none.
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void notificationsAreAskedForAtMostOnceIn60Days() {
        // With notifications off, the app has a reason to ask for the permission.
        shadowOf(notifications).setNotificationsEnabled(false);
        MainActivity first = startMain();
        ShadowActivity.PermissionsRequest request = askedFor(first);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        assertNotNull(notifications.getNotificationChannel("v1_all_notifications"));
        // Robolectric records the request but never answers it, so the denial is passed to the
        // activity directly with the request's code and permissions.
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        // The denial offers the notification settings.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's texts are collected from its whole view tree, so the title is found
        // whatever view holds it.
        assertTrue(NewsTest.texts(dialog.getWindow().getDecorView(), new ArrayList<>())
                .contains(first.getString(R.string.notification_permission_dialog_title)));

        // A second start within the wait makes no request at all.
        assertNull(askedFor(startMain()));

        // Stores a request time 61 days back, one day past the 60-day wait. The L suffix keeps the
        // product a long: 61 × 86,400,000 = 5,270,400,000 ms, beyond the int maximum of
        // 2,147,483,647.
        RuntimeEnvironment.getApplication().getSharedPreferences("device.xml", Context.MODE_PRIVATE).edit()
                .putLong("notification_permission_requested_at",
                        System.currentTimeMillis() - 61L * 24 * 60 * 60 * 1000).apply();
        // Once the wait is over, the next start asks again.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, askedFor(startMain()).requestedPermissions[0]);
    }

    @Test
    public void beforeApi33OnlyTheChannelsAreCreated() {
        int sdk = Build.VERSION.SDK_INT;
        // S_V2 is API 32, one below API 33, where POST_NOTIFICATIONS became a runtime permission;
        // the finally block restores the value because static fields outlive the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            shadowOf(notifications).setNotificationsEnabled(false);
            // Below API 33 there is no request, yet the notification channel is still created.
            assertNull(askedFor(startMain()));
            assertNotNull(notifications.getNotificationChannel("v1_all_notifications"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private static ShadowGoogleMap festivalMap(MainActivity activity) {
        // Follows the same fragment chain as the tab lookup (activity container, main fragment's
        // container, festival screen), then scans the festival screen's own children for the map.
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Fragment festival = main.getChildFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : festival.getChildFragmentManager().getFragments())
            if (f instanceof MapFragment)
                return Shadow.extract(((ShadowSupportMapFragment) Shadow.extract(f)).getMap());
        throw new AssertionError("no map");
    }

    @Test
    public void locationIsAskedForThroughDexterAndOnceGrantedTheMapsShowIt() {
        // As on a phone, an activity the manifest doesn't declare can't be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = startMain();
        // The system's permission dialog has no manifest here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Before any grant the map has no location layer, and the start has launched Dexter's
        // activity to ask.
        assertFalse(festivalMap(main).myLocationEnabled);
        Intent dexter = shadowOf(main).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());

        // Dexter's activity is built from the launched intent; it is this activity, not
        // MainActivity, that issues the permission request.
        DexterActivity host = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        // containsAll is used, so neither the order of the permissions nor any extra permission in
        // the request matters.
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
        // The grant is recorded in the application first, so checks made after the callback find
        // the permissions held, and then the result is delivered to Dexter's activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        host.onRequestPermissionsResult(shadowOf(host).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(host.isFinishing());

        // A new MainActivity sees the permissions already granted and enables the map's location
        // layer.
        assertTrue(festivalMap(startMain()).myLocationEnabled);
    }
}
