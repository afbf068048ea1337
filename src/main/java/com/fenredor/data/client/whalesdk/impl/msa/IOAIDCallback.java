/*
 * Receives the outcome of an OAID lookup: either flags with an identifier, or an error code.
 */
package com.fenredor.data.client.whalesdk.impl.msa;

public interface IOAIDCallback {
    void onResult(boolean support, boolean limit, String oaid);

    void onError(int error);
}
