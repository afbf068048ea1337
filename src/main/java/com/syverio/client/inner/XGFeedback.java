package com.syverio.client.inner;

/**
 * Contract of the optional feedback module (com.velberia.xg.tako.XGFeedBackFactory).
 */
public interface XGFeedback {
}
