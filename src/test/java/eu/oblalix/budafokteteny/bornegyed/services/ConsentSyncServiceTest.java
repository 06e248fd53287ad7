package eu.oblalix.budafokteteny.bornegyed.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import androidx.core.app.JobIntentService;

import app.core.UserSession;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The upload of the terms acceptance, queued when the terms are accepted and again when the
 * session gets its token, run by the test as the job host would.
 */
public class ConsentSyncServiceTest extends AppTestBase {
    @Before
    public void forgetEarlierJobSchedulers() {
        // JobIntentService keeps the JobScheduler of the first application that queued its job;
        // each test has an application of its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
    }

    private static void assertQueued(JobScheduler jobs) {
        assertTrue(jobs.getAllPendingJobs().stream().anyMatch(
                job -> job.getService().getClassName().equals(ConsentSyncService.class.getName())));
    }

    /** Runs the queued work as the job host would, and finishes the job. */
    private static void runQueuedWork(JobScheduler jobs) {
        Robolectric.buildService(ConsentSyncService.class).create().get().onHandleWork(new Intent());
        jobs.cancelAll();
    }

    @Test
    public void acceptanceIsUploadedWithTheSessionToken() {
        MainActivity terms = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((CheckBox) terms.findViewById(R.id.checkbox_tos)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.checkbox_privacy)).setChecked(true);
        terms.findViewById(R.id.btn_accept_tos).performClick();
        idle();

        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        assertQueued(jobs);
        // The host runs the work at once: a fresh install has no session token yet.
        runQueuedWork(jobs);
        assertEquals(0, server.tosAcceptances.size());

        // The main screen's hello brings the token and queues the upload again.
        Robolectric.buildActivity(MainActivity.class, shadowOf(terms).getNextStartedActivity()).setup();
        idle();
        assertQueued(jobs);
        runQueuedWork(jobs);

        assertEquals(1, server.tosAcceptances.size());
        Map<String, String> sent = server.tosAcceptances.get(0);
        assertEquals(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("tos_accepted_date", null), sent.get("accepted_at"));
        assertEquals("3.1.5.4955", sent.get("app_version"));
        assertEquals("android", sent.get("platform"));
        assertEquals(UserSession.getInstance().getAccessToken(), sent.get("access_token"));
    }
}
