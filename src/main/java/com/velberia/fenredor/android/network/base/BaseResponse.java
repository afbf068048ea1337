/*
 * The shared response envelope: a code of 0 counts as success, and any other code counts as
 * failure.
 */
package com.velberia.fenredor.android.network.base;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    public int code;

    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }

}
