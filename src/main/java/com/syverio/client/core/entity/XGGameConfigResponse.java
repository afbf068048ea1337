/*
 * Server reply envelope whose data is a GameConfigManager.XGGameConfig, parsed by
 * GameConfigManager.
 */
package com.syverio.client.core.entity;

import com.syverio.client.core.manager.GameConfigManager;

public class XGGameConfigResponse extends BaseResponse {
    public GameConfigManager.XGGameConfig data;
}
