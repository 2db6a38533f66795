/*
 * Fetches the device advertising ID by binding to the Google Play services identifier service and
 * calling it through raw binder transactions. getAdvertisingInfo checks it is off the main thread
 * and that the Play Store package is installed, then binds with a ServiceConnector. It blocks
 * until onServiceConnected hands over the binder, wraps that binder in AdvertisingIdProxy and
 * makes two transactions. After a successful bind the connection is unbound on every path, and any
 * failure yields null rather than an exception.
 */
package com.pelderix.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdHelper {

    /**
     * Returns null on the main thread, when the Play Store package is missing (getPackageInfo
     * throws and the outer catch handles it), when binding fails, or on any remote or interruption
     * error.
     */
    public static AdvertisingIdInfo getAdvertisingInfo(final Context context) {
        // The caller later blocks waiting for onServiceConnected, which Android delivers on the
        // main thread, so waiting there would never finish.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ErrorLogger.debug("getAdvertisingIdInfo Cannot be called from the main thread");
            return null;
        }
        try {
            // The result is discarded; the call only serves as a presence check.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            final ServiceConnector connection = new ServiceConnector();
            final Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // A false result means there is no binding to undo, so unbindService is called only in
            // the inner finally.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    // takeBinder waits with no timeout until onServiceConnected puts the binder
                    // into the queue.
                    final AdvertisingIdProxy advertisingIdProxy = new AdvertisingIdProxy(connection.takeBinder());
                    return new AdvertisingIdInfo(advertisingIdProxy.getAdvertisingId(), advertisingIdProxy.getLimitAdTracking(true));
                } catch (final Exception e) {
                    return null;
                } finally {
                    // This runs after both transactions have finished, so the binder is never used
                    // after unbinding.
                    context.unbindService(connection);
                }
            }
            return null;
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Each method writes the interface token, transacts synchronously (flags 0) with a fixed code,
     * rethrows any remote-side exception through readException, and only then reads the reply.
     */
    private static final class AdvertisingIdProxy implements IInterface {
        private IBinder binder;

        public AdvertisingIdProxy(final IBinder binder) {
            this.binder = binder;
        }

        public String getAdvertisingId() throws RemoteException {
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                // Both parcels are recycled in finally, even when transact or readException
                // throws.
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        public boolean getLimitAdTracking(final boolean isLimitAdTrackingEnabled) throws RemoteException {
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            final boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean travels as an int, 1 or 0; on the reply side any nonzero int reads
                // as true.
                data.writeInt(isLimitAdTrackingEnabled ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                limitAdTracking = reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }

    /**
     * Passes the binder from the connection callback to the thread waiting in takeBinder, through
     * a queue that holds at most one element.
     */
    private static final class ServiceConnector implements ServiceConnection {
        boolean binderTaken = false;
        private final LinkedBlockingQueue<IBinder> binderQueue;

        public ServiceConnector() {
            binderQueue = new LinkedBlockingQueue<IBinder>(1);
        }

        /**
         * Single use: a second call throws IllegalStateException instead of waiting for another
         * binder.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (binderTaken) {
                throw new IllegalStateException();
            }
            binderTaken = true;
            return binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (final InterruptedException interruptedException) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}
    }

    public static final class AdvertisingIdInfo {
        private final boolean limitAdTracking;
        private final String advertisingId;

        AdvertisingIdInfo(final String advertisingId, final boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getAdvertisingId() {
            return advertisingId;
        }
    }
}
