package com.syverio.client.inner;

/**
 * Contract of the optional share module (com.syverio.xgshare.client.XGShareFactory).
 */
public interface XGShare {
}
