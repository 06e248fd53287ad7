package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import state.ConnectivityState;

/**
 * The anonymous device session that the main screen's start opens.
 */
public class UserSessionTest extends AppTestBase {
    @Test
    public void startStoresTheTokenAndTheNextStartKeepsIt() {
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(1, server.hellos.size());
        String token = server.hellos.get(0).get("access_token");
        assertNotNull(server.session(token));
        assertEquals(token, RuntimeEnvironment.getApplication()
                .getSharedPreferences("device.xml", Context.MODE_PRIVATE).getString("access_token", null));

        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(2, server.hellos.size());
        assertEquals(token, server.hellos.get(1).get("access_token"));
        assertEquals(token, UserSession.getInstance().getAccessToken());
    }
}
