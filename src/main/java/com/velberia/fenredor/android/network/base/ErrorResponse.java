/*
 * An IOException that carries a server error code and message, thrown by ResponseBodyConverter.
 */
package com.velberia.fenredor.android.network.base;

import java.io.IOException;

public class ErrorResponse extends IOException {
    public int code;

    public String message;
}
