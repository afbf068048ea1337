/*
 * Binds to the identifier service by intent, waits for its binder on a one-slot queue, then makes
 * two raw binder calls for the id and the tracking flag and unbinds. The calling thread blocks for
 * up to 10 seconds while the connection callback, delivered on the main thread, fills the queue.
 */
package com.fenredor.data.client.whalesdk.impl.enviroment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id from the Play services identifier service, without the Play
 * services library. Must not run on the main thread; gives null when the service is not there.
 */
public class AdvertisingIdUtil {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // ServiceConnection callbacks arrive on the main thread, so blocking that thread in poll
        // would stop onServiceConnected from ever filling the queue. On a thread with no looper,
        // myLooper is null and the call goes on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Capacity 1 with offer means that a second connect callback is dropped instead of
        // blocking.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(ACTION);
        intent.setPackage(GMS_PACKAGE);
        // False means nothing answered the intent, for example when the package is absent; there
        // is then nothing to unbind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            // Gives null after 10 seconds with no binder, and the finally block still unbinds.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            // Code 1 fills the id and code 2 the flag: any non-zero int, such as 1, means true,
            // and 0 means false.
            return new AdInfo(readString(binder, 1), readInt(binder, 2) != 0);
        } finally {
            context.unbindService(connection);
        }
    }

    private static String readString(IBinder binder, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(code, data, reply, 0);
            // Rethrows an exception that the service wrote into the reply before the result is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    private static int readInt(IBinder binder, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(1);
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public static class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
