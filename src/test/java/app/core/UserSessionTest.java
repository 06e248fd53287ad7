/*
 * Tests the anonymous device session that a MainActivity start opens, against the server
 * AppTestBase starts and resets before each test. A first start sends one hello, gets a token the
 * server knows and stores it in the device.xml preferences; a second start sends that token back
 * and keeps it. A hello answered with a bare object fails only its own subscription, and the next
 * call asks again.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.stub.StubServer;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;

import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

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
        // Stores a terms acceptance, so the start goes on to the hello instead of waiting at the
        // terms.
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(1, server.hellos.size());
        String token = server.hellos.get(0).get("access_token");
        // The token recorded for the first hello must belong to a live session on the server.
        assertNotNull(server.session(token));
        assertEquals(token, RuntimeEnvironment.getApplication()
                .getSharedPreferences("device.xml", Context.MODE_PRIVATE).getString("access_token", null));

        // A second start within the same test: its hello must reuse the stored token instead of
        // obtaining a new one.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(2, server.hellos.size());
        assertEquals(token, server.hellos.get(1).get("access_token"));
        assertEquals(token, UserSession.getInstance().getAccessToken());
    }

    @Test
    public void aHelloAnsweredWithoutATokenFailsOnlyThatOnce() throws Exception {
        server.stop();
        // Binds the same loopback port the app calls, which server.stop() has just freed.
        HttpServer tokenless = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), StubServer.PORT), 0);
        tokenless.createContext("/", exchange -> {
            // A length of 2 is the byte count of the body written below.
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("{}".getBytes());
            }
        });
        tokenless.start();
        TestObserver<Object> first = UserSession.getInstance().getHelloSession().test();
        idle();
        tokenless.stop(0);
        // A 200 answer that carries no token reaches the subscriber as an IOException.
        first.assertError(IOException.class);

        server.restart();
        // Entry 0 of hellos is this request, since hellos was reset before the test and the
        // tokenless server records nothing.
        TestObserver<Object> second = UserSession.getInstance().getHelloSession().test();
        idle();
        second.assertValue(server.hellos.get(0).get("access_token"));
    }
}
