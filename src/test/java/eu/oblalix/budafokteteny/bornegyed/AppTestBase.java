package eu.oblalix.budafokteteny.bornegyed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import eu.oblalix.budafokteteny.bornegyed.stub.StubServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs a test against the API stand-in on 127.0.0.1:18089, started once and reset before each
 * test. Background work runs in place (RxJava's io scheduler is the trampoline), so idling the
 * main looper finishes a request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null)
            server = StubServer.start(StubServer.PORT, StubServer.DATA_FILE);
        server.restart();
        server.reset();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The session singleton outlives a test's application; each test starts a fresh one.
        startNewSession();
    }

    /** Replaces the session singleton with a new one, as a new process would have. */
    protected static void startNewSession() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppTestBase.class.getClassLoader(),
                "app.core.UserSession$InstanceHolder"), "instance", new app.core.UserSession());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    /** Frees the port for the next test class, which may run in another Robolectric sandbox. */
    @AfterClass
    public static void stopServer() {
        if (server != null)
            server.stop();
        server = null;
    }

    /** Holds the background work from here on, so that a test runs it later, in any order. */
    protected static List<Runnable> holdRequests() {
        List<Runnable> requests = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(requests::add));
        return requests;
    }

    /** Runs everything queued on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (at most a few seconds). */
    protected static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            if (!condition.getAsBoolean())
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        idle();
    }
}
