/*
 * Holds a report reply, where only code zero counts as success.
 */
package com.syverio.client.core.report;

public class MonitorResponse {
    public int code;
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
