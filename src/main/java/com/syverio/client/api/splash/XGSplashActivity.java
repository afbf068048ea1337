package com.syverio.client.api.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syverio.client.inner.XGWatchDog;

/**
 * Launcher put in front of the game by the packaging tool, which gives the game's own launcher
 * activity the action xg.game.MAIN.
 */
public class XGSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_Splash);
        // Targets the game's own launcher through the action the packaging tool assigned to it.
        Intent intent = new Intent("xg.game.MAIN");
        // Restricting the intent to this package means no other app declaring the same action can
        // be picked, and no chooser appears.
        intent.setPackage(getPackageName());
        startActivity(intent);
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_Splash);
        // Finishing here means back from the game does not return to this screen.
        finish();
    }
}
