package com.syverio.client.api.cocos2dx;

import android.opengl.GLSurfaceView;

/**
 * Holds the game's GL view, so that SYVERIOCocos2dxCallBack can hand each result to the GL thread.
 * The game sets it once its Cocos2dxGLSurfaceView is created.
 */
public class SYVERIOCocos2dxWrapper {
    private static SYVERIOCocos2dxWrapper sInstance;
    private GLSurfaceView glSurfaceView;

    public static synchronized SYVERIOCocos2dxWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new SYVERIOCocos2dxWrapper();
        }
        return sInstance;
    }

    public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }
}
