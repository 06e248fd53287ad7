package eu.oblalix.budafokteteny.bornegyed.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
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
 * The upload of the terms acceptance, queued when the terms are accepted and run by the test as
 * the job host would, once the session has its token.
 */
public class ConsentSyncServiceTest extends AppTestBase {
    @Before
    public void forgetEarlierJobSchedulers() {
        // JobIntentService keeps the JobScheduler of the first application that queued its job;
        // each test has an application of its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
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
        assertEquals(1, jobs.getAllPendingJobs().size());
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(ConsentSyncService.class.getName(), job.getService().getClassName());

        Robolectric.buildActivity(MainActivity.class, shadowOf(terms).getNextStartedActivity()).setup();
        idle();
        Robolectric.buildService(ConsentSyncService.class).create().get().onHandleWork(new Intent());

        assertEquals(1, server.tosAcceptances.size());
        Map<String, String> sent = server.tosAcceptances.get(0);
        assertEquals(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("tos_accepted_date", null), sent.get("accepted_at"));
        assertEquals("3.1.5.4955", sent.get("app_version"));
        assertEquals("android", sent.get("platform"));
        assertEquals(UserSession.getInstance().getAccessToken(), sent.get("access_token"));
    }
}
