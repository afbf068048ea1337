/*
 * Base RxJava error handler for network calls. It logs the throwable's class name and stack trace
 * on the thread that delivers the error, then posts the subclass hook afterAccept to the main
 * looper. The hook receives a message read from string resources, and anything the hook throws is
 * caught and printed so it cannot crash the main thread.
 */
package com.velberia.fenredor.android.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.FenredorSDk;

import io.reactivex.rxjava3.functions.Consumer;

public abstract class NetworkExceptionConsumer implements Consumer<Throwable> {

    /**
     * This stays empty when the SDK has no activity at construction time, because the constructor
     * returns before reading the resource.
     */
    protected String errorMsg = "";
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public NetworkExceptionConsumer() {
        super();

        Activity activity = FenredorSDk.getInstance().getActivity();

        if (activity == null) {
            return;
        }

        errorMsg = activity.getString(R.string.fenredor_request_network_error);
    }

    @Override
    public void accept(Throwable throwable) {
        Log.i("NetworkException", throwable.getClass().getName());
        throwable.printStackTrace();

        mHandler.post(() -> {
            try {
                afterAccept(throwable, errorMsg);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });

    }

    public abstract void afterAccept(Throwable e, String msg);

}
