package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * Common part of the report entities: extra key/value pairs sent as the "ext" object.
 */
public class BaseInfo {
    /**
     * Stays null when no extra fields are set.
     */
    private Map<String, String> ext; // 扩展字段

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
