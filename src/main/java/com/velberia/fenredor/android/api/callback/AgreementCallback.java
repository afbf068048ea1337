/*
 * Callback reporting whether the user agreed to or declined an agreement.
 */
package com.velberia.fenredor.android.api.callback;

public interface AgreementCallback {
    void agree();

    void disagree();
}
