/*
 * Mutable holder of account and role identifiers, channel and outcome, passed to the adapter's
 * register and login callbacks. String fields start empty and success starts false; the
 * constructors overwrite them with whatever is passed, including null.
 */
package com.fenredor.data.client.whalesdk.impl.media;

public class MediaAccountInfo {
    public String accountId = "";
    public String accountName = "";
    public String roleId = "";
    public String roleName = "";
    public String channel = "";
    public boolean success = false;

    public MediaAccountInfo() {
    }

    /**
     * Sets only channel and outcome; the account and role fields keep their empty defaults.
     */
    public MediaAccountInfo(String channel, boolean success) {
        super();
        this.channel = channel;
        this.success = success;
    }

    public MediaAccountInfo(String accountId, String accountName, String roleId, String roleName, String channel, boolean success) {
        super();
        this.accountId = accountId;
        this.accountName = accountName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.channel = channel;
        this.success = success;
    }

}
