package com.syverio.client.api.cocos2dx;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGInfo;

/**
 * Holds the game's GL view, so that SYVERIOCocos2dxCallBack can hand each result to the GL thread.
 * The game calls setCallback once its Cocos2dxGLSurfaceView is created.
 */
public class SYVERIOCocos2dxWrapper {
    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static SYVERIOCocos2dxWrapper sInstance;
    /**
     * Stays null until setCallback or setGlSurfaceView runs. getGlSurfaceView returns it as is,
     * null included.
     */
    private GLSurfaceView glSurfaceView;

    public static synchronized SYVERIOCocos2dxWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new SYVERIOCocos2dxWrapper();
        }
        return sInstance;
    }

    /**
     * The Cocos2d-x game's start: records the engine, initialises the adapter, keeps the GL view
     * and registers one SYVERIOCocos2dxCallBack for the results SYVERIO reports to set callbacks.
     */
    public void setCallback(Activity activity, GLSurfaceView glSurfaceView) {
        // The engine is recorded before the adapter and the callbacks are set up. Anything they
        // read from XGInfo therefore already reports COCOS2DX.
        XGInfo.setGameEngine(XGInfo.GAME_ENGINE.COCOS2DX);
        SYVERIOCocos2dxAdapter.init(activity);
        // The view is stored before the callback is registered, because the callback hands results
        // to the GL thread through it.
        setGlSurfaceView(glSurfaceView);
        // One instance serves every callback type. Calling setCallback again creates and registers
        // another instance.
        SYVERIOCocos2dxCallBack callback = new SYVERIOCocos2dxCallBack();
        SYVERIO.getInstance().setUserCallBack(callback);
        SYVERIO.getInstance().setPayCallBack(callback);
        SYVERIO.getInstance().setExitCallBack(callback);
        SYVERIO.getInstance().setXGMessageCallBack(callback);
        SYVERIO.getInstance().setXgGenericCallBack(callback);
        SYVERIO.getInstance().initQuestionnaire(activity, callback);
    }

    public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }
}
