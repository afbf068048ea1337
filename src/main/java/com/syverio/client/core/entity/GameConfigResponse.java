/*
 * Server reply envelope that carries a GameConfig object as its data payload.
 */
package com.syverio.client.core.entity;

import com.syverio.client.core.GameConfig;

public class GameConfigResponse extends BaseResponse {
    public GameConfig data;
}
