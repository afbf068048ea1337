package com.syverio.client.inner;

/**
 * Contract of the optional live module (com.zaldenex.client.xglive.XgLiveSdk).
 */
public interface XGLive {
}
