package com.syverio.client.api;

/**
 * Result codes the SDK reports to the game. SUCCESS is also read by reflection, so it stays a
 * public static int field.
 */
public class XGErrorCode {
    /**
     * Renaming this field breaks lookups that find it by name through reflection.
     */
    public static final int SUCCESS = 0;
}
