package com.syverio.client.api.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.XGApplication;
import com.syverio.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the bridge as a Cocos2d-x game does; what its natives would get is read from the results
 * queued on the GL view (not run: the natives are the game's C++).
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox, so SYVERIO starts as in a new game process.
@Config(application = XGApplication.class, instrumentedPackages = "com.syverio.client.api.cocos2dx")
public class SYVERIOCocos2dxWrapperTest {

    /** Records, by the callback method that queued it, each result handed to the GL thread. */
    static class RecordingGLSurfaceView extends GLSurfaceView {
        /**
         * Enclosing method names, in the order the results were queued.
         */
        final List<String> queued = new ArrayList<>();

        RecordingGLSurfaceView(Context context) {
            super(context);
        }

        @Override
        public void queueEvent(Runnable r) {
            // The Runnable is never run. Its class must be declared inside the wrapper's callback
            // method, because a lambda has no enclosing method and this would throw.
            queued.add(r.getClass().getEnclosingMethod().getName());
        }
    }

    @Test
    public void initAndExitResultsAreQueuedOnTheGlView() throws Exception {
        // The game's settings (test assets) name the stand-in server on this port.
        StandInServer server = new StandInServer(18601);
        // The device refuses the advertising-id service, as one without Play services does.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            RecordingGLSurfaceView view = new RecordingGLSurfaceView(game);
            SYVERIOCocos2dxWrapper.getInstance().setCallback(game, view);

            SYVERIO.getInstance().onCreate(game, null);
            // Up to 400 × 50 ms, 20 seconds, for the init result.
            for (int i = 0; i < 400 && view.queued.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Checked without idling afterwards, so exit's result must be queued during this call.
            SYVERIO.getInstance().exit(game, null, "");

            // The order matters: init's result first, then exit's.
            assertEquals(Arrays.asList("onInitSuccess", "onNoChannelExiter"), view.queued);
        } finally {
            server.stop();
        }
    }
}
