/*
 * Drives PushListenerService as the push host would. onNewToken stores the device token and queues
 * DeviceTokenSyncService, whose work sends a hello with the token, the session's access token and
 * the device fields. onMessageReceived turns a data message that has a kind into one notification,
 * taking the _en title and message when they are present and not empty. Tapping the notification
 * starts MainActivity with its intent, which picks the tab and starts the detail screen, while a
 * link notification carries its own view intent. The push, tap, startMain and currentTab helpers
 * chain these steps.
 */
package eu.oblalix.budafokteteny.bornegyed.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;

import app.core.UserSession;

import com.google.firebase.messaging.RemoteMessage;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventDetailActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventsFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.news.AnnouncementDetailActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.news.ArticleDetailActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.news.NewsFragment;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import state.ConnectivityState;

/**
 * The push host's calls into PushListenerService: a new device token, and data messages that
 * become notifications whose tap opens the app at the pushed item.
 */
public class PushListenerServiceTest extends AppTestBase {
    /**
     * Robolectric's shadow of this manager records every posted notification, which push and the
     * tests read back.
     */
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void forgetEarlierJobSchedulers() {
        // JobIntentService keeps the JobScheduler of the first application that queued its job;
        // each test has an application of its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
    }

    private static MainActivity startMain(Intent intent) {
        // A stored acceptance keeps the start from stopping at the terms, so the hello and any
        // routing of the intent can run.
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the hello answer and any screen opened from the intent, so a test can read them at
        // once.
        idle();
        return activity;
    }

    /** Delivers a data message as the push host would, and returns the notification it posted. */
    private Notification push(String... keyValues) {
        Bundle data = new Bundle();
        // Arguments alternate key and value; an odd count would throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2)
            data.putString(keyValues[i], keyValues[i + 1]);
        // Clears notifications from earlier pushes, so that exactly one posted notification can be
        // asserted and returned.
        notifications.cancelAll();
        Robolectric.buildService(PushListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    /** Taps the notification: starts MainActivity with its intent, as the system would. */
    private static MainActivity tap(Notification notification) {
        // getSavedIntent gives the intent wrapped in the PendingIntent; the returned activity has
        // already handled it.
        return startMain(shadowOf(notification.contentIntent).getSavedIntent());
    }

    private static Fragment currentTab(MainActivity activity) {
        // MainActivity holds a main fragment, and that fragment's child manager holds the current
        // tab under the same container id.
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return main.getChildFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void newTokenIsSentWithTheDeviceFields() {
        // Opens a session first, so an access token exists for the token sync to send.
        startMain(null);
        Robolectric.buildService(PushListenerService.class).create().get().onNewToken("fcm-token-1");
        // The token is stored at once, before any upload.
        assertEquals("fcm-token-1", UserSession.getInstance().getDeviceToken());
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // The upload is only queued as a job here; it runs when the test runs the work below.
        assertTrue(jobs.getAllPendingJobs().stream().anyMatch(
                j -> j.getService().getClassName().equals(DeviceTokenSyncService.class.getName())));

        Robolectric.buildService(DeviceTokenSyncService.class).create().get().onHandleWork(new Intent());
        // The last hello is the one the sync just sent, since the start sent one before it.
        Map<String, String> hello = server.hellos.get(server.hellos.size() - 1);
        assertEquals("fcm-token-1", hello.get("device_token"));
        assertEquals(UserSession.getInstance().getAccessToken(), hello.get("access_token"));
        assertEquals("android", hello.get("platform"));
        assertEquals(Build.MANUFACTURER, hello.get("device_manufacturer"));
        assertEquals(Build.MODEL, hello.get("device_model"));
        assertEquals(Build.DEVICE, hello.get("device_codename"));
        assertEquals(Build.VERSION.RELEASE, hello.get("os_version"));
        // The same version text that ConnectivityState stores with the terms acceptance.
        assertEquals("3.1.5.4955", hello.get("app_version"));
        // The session records the token as sent once the hello succeeds.
        assertTrue(UserSession.getInstance().isDeviceTokenSent());
    }

    @Test
    public void eventNotificationOpensTheEvent() {
        // Both the plain and the _en keys are given, to see which pair is shown.
        Notification n = push("kind", "event", "event_id", "103",
                "title", "Plain title", "title_en", "English title",
                "message", "Plain message", "message_en", "English message");
        assertEquals("v1_all_notifications", n.getChannelId());
        // With both present, the _en title and message are shown.
        assertEquals("English title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("English message", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        MainActivity main = tap(n);
        // The tap first selects the events tab, and then the detail screen is started on top of
        // it.
        assertTrue(currentTab(main) instanceof EventsFragment);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The pushed id arrives as text and reaches the detail screen as the int 103.
        assertEquals(103, detail.getIntExtra("event_id", 0));
    }

    @Test
    public void titleFallsBackToThePlainKeysAndAMessageWithoutKindPostsNothing() {
        // An empty title_en and a missing message_en must both fall back to the plain keys.
        Notification n = push("kind", "article", "article_id", "201", "title", "Plain title", "title_en", "",
                "message", "Plain message");
        assertEquals("Plain title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Plain message", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notifications.cancelAll();
        Bundle noKind = new Bundle();
        noKind.putString("title", "No kind");
        Robolectric.buildService(PushListenerService.class).create().get().onMessageReceived(new RemoteMessage(noKind));
        // Without a kind nothing is posted, not even a notification with only the title.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void articleAnnouncementAndLinkNotificationsOpenTheirTarget() {
        MainActivity main = tap(push("kind", "article", "article_id", "201", "title", "Article"));
        // An article opens the news tab and then its detail screen with the parsed id.
        assertTrue(currentTab(main) instanceof NewsFragment);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(201, article.getIntExtra("article_id", 0));

        // An announcement is routed the same way, to its own detail screen and id extra.
        main = tap(push("kind", "announcement", "announcement_id", "301", "title", "Announcement"));
        Intent announcement = shadowOf(main).getNextStartedActivity();
        assertEquals(AnnouncementDetailActivity.class.getName(), announcement.getComponent().getClassName());
        assertEquals(301, announcement.getIntExtra("announcement_id", 0));

        // A link is not routed through MainActivity: the notification's saved intent is itself the
        // ACTION_VIEW for the pushed url, so it is read without a tap.
        Intent link = shadowOf(push("kind", "open_url", "url", "https://portal.example/news",
                "title", "Link").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://portal.example/news", link.getDataString());
    }
}
