package com.syverio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.syverio.client.api.XGApplication;
import com.syverio.standin.DataServer;
import com.syverio.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game under Robolectric against the stand-in server on port 18601 (the port
 * the example's sdk_config.properties and the manifest's sdk_env name): it starts the game, which
 * logs in once the SDK is initialised, and prints each callback the game gets and the dialog the
 * SDK shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XGApplication.class)
public class ExampleGameRun {

    static final int PORT = 18601;
    static final String ADVERTISING_ID_SERVICE = "com.google.android.gms.ads.identifier.service.START";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(PORT);
        // Registers the app with DataServer once, before any test builds the activity.
        DataServer.addApp("100001", "5f643bc4aaa9f5b7f3ea1900a5daf751");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** This device has no Play services: the data SDK's advertising-id lookup finds no service. */
    @Before
    public void noPlayServices() {
        // This runs in @Before because Robolectric gives each test a fresh application, which
        // drops the declaration.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(ADVERTISING_ID_SERVICE);
    }

    @Test
    public void run() throws Exception {
        // setup() runs onCreate, onStart and onResume, so the SDK's init and the login it triggers
        // begin here.
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        Dialog dialog = awaitDialog();
        System.out.println("[example] shown: " + (dialog == null ? "no dialog" : dialog.getClass().getName()));
    }

    /** Idles the main looper while the SDK's requests run, until a dialog shows (or 20 s pass). */
    static Dialog awaitDialog() throws InterruptedException {
        // With a 20000 ms deadline and a 100 ms sleep, this makes at most about 200 rounds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idling runs what the SDK's background requests have posted to the main looper.
            // Without it, their callbacks would never run.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog can return a dialog that was already dismissed, so isShowing is
            // checked too.
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(100);
        }
        // On timeout this returns null, and run() prints "no dialog" instead of failing.
        return null;
    }
}
