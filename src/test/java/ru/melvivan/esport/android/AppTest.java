package ru.melvivan.esport.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.BellService;
import ru.melvivan.esport.android.storage.StorageService;
import ru.melvivan.esport.android.streaming.RecordService;
import ru.melvivan.esport.android.ui.MainActivity;

/**
 * Runs the app in Robolectric against a fresh backend stand-in per test class; ProjectData reads
 * its address from the system properties set here, before the app is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendStub backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendStub.start(0, Paths.get("stubs/backend/data.json"));
        System.setProperty("esport.protocol", "http");
        System.setProperty("esport.host", "127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The binder of this test's RecordService. */
    protected IBinder recordBinder;

    /**
     * The host's part of StreamingService's bindService: it creates RecordService and hands on
     * its binder.
     */
    @Before
    public void bindRecordService() {
        EsportApp app = (EsportApp) RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, RecordService.class);
        recordBinder = Robolectric.buildService(RecordService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(name, recordBinder);
    }

    private static final Logger HTTP = Logger.getLogger("okhttp3.OkHttpClient");
    private Handler httpLog;

    /**
     * The lines OkHttp logs from now until the test ends, e.g. "--> GET " + url(path).
     */
    protected List<String> httpLog() {
        List<String> lines = new CopyOnWriteArrayList<>();
        httpLog = new Handler() {
            public void publish(LogRecord record) { lines.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        };
        HTTP.addHandler(httpLog);
        return lines;
    }

    @After
    public void stopHttpLog() {
        HTTP.removeHandler(httpLog);
    }

    /**
     * The address of the path on this class's stand-in.
     */
    protected static String url(String path) {
        return "http://127.0.0.1:" + backend.port() + path;
    }

    protected static EsportApp app() {
        return (EsportApp) RuntimeEnvironment.getApplication();
    }

    protected static AccountService accountService() {
        return app().accountService;
    }

    protected static BellService bellService() {
        return app().bellService;
    }

    protected static StorageService storageService() {
        return app().storageService;
    }

    /**
     * Starts MainActivity as the launcher does; with a token, as the stored token of an earlier
     * sign-in, and waits until the account is signed in.
     */
    protected static MainActivity startMain(String token) {
        if (token != null) {
            storageService().setAuthToken(token);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (token != null) {
            waitFor(() -> accountService().isAuthorized());
        }
        return activity;
    }

    /**
     * The fragment that MainActivity shows in its container.
     */
    protected static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    /**
     * Lets the main looper run until the condition holds, while requests finish on their threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
