/*
 * Declares the binder interface of the custom tabs service, plus a Stub whose asInterface hands
 * callers either an in-process implementation or a Proxy around a remote binder. Each Proxy method
 * obtains two Parcels and writes the interface token, then its arguments in a fixed order. It then
 * sends them under a fixed transaction code, reads the exception header, then the result, and
 * recycles both Parcels in a finally block. Codes used: warmup 2, newSession 3, mayLaunchUrl 7,
 * sendPostMessage 8, updateVisuals 10, launchUrl 11. The receiving side must decode each code with
 * the same argument order. Nullable Parcelables use the same presence-flag format as the callback
 * interface.
 */
package customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface of the custom tabs service.
 */
public interface BrowserTabService extends IInterface {
    // Spelled with '$' and converted to dots at runtime
    static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsService".replace('$', '.');

    boolean warmup(long flags) throws RemoteException;

    boolean newSession(BrowserTabCallback callback) throws RemoteException;

    boolean mayLaunchUrl(BrowserTabCallback callback, Uri url) throws RemoteException;

    boolean updateVisuals(BrowserTabCallback callback, Bundle bundle) throws RemoteException;

    int sendPostMessage(BrowserTabCallback callback, String msg,
                        Bundle extras) throws RemoteException;

    boolean launchUrl(BrowserTabCallback callback, Uri uri,
                      Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements BrowserTabService {
        /**
         * A null binder gives null. A binder with a local object registered under DESCRIPTOR is
         * returned as is, so no marshalling happens; any other binder is wrapped in a Proxy.
         */
        public static BrowserTabService asInterface(IBinder service) {
            if (service == null) {
                return null;
            }
            IInterface iin = service.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof BrowserTabService)) {
                return (BrowserTabService) iin;
            } else {
                return new Proxy(service);
            }
        }

        private static class Proxy implements BrowserTabService {
            /**
             * The binder that every transaction goes to; asBinder returns it rather than the
             * proxy.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean newSession(BrowserTabCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the callback's binder so the service can call back through it; the
                    // receiver reads it as a strong binder.
                    data.writeStrongInterface(callback);
                    // Flags 0 makes this a blocking call that waits for the reply, not a one-way
                    // call.
                    mRemote.transact(3, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply header, so the
                    // result int is read only after a successful call.
                    reply.readException();
                    // The boolean result comes back as an int; any nonzero value means true.
                    return reply.readInt() != 0;
                } finally {
                    // Runs even when transact or readException throws, so both pooled Parcels are
                    // always returned.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean mayLaunchUrl(BrowserTabCallback callback, Uri url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    // A null url is written as a single 0 flag; otherwise 1 is followed by the
                    // Uri's data.
                    ParcelableWriter.writeParcelable(data, url, 0);
                    mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(flags);
                    // Only the long flags value follows the token; no callback binder is sent for
                    // this code.
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean updateVisuals(BrowserTabCallback callback, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    ParcelableWriter.writeParcelable(data, bundle, 0);
                    // The Bundle goes after the callback with its presence flag, under code 10.
                    mRemote.transact(10, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendPostMessage(BrowserTabCallback callback, String msg, Bundle extras)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    data.writeString(msg);
                    ParcelableWriter.writeParcelable(data, extras, 0);
                    // The message string is written before the flagged extras; the reader must
                    // take them in that order.
                    mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    // Unlike the other methods, returns the int result as is instead of converting
                    // it to a boolean.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean launchUrl(BrowserTabCallback callback, Uri url,
                                     Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    // Writes the url and then the extras, each with its own presence flag, so
                    // either one may be null.
                    ParcelableWriter.writeParcelable(data, url, 0);
                    ParcelableWriter.writeParcelable(data, extras, 0);

                    mRemote.transact(11, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Uses the same presence-flag format as ParcelHelper in the callback interface: 1 plus the
     * object, or 0 for null.
     */
    class ParcelableWriter {
        // Writes a nullable Parcelable preceded by a presence flag
        private static <T extends Parcelable> void writeParcelable(Parcel out, T p, int parcelableFlags) {
            if (p != null) {
                out.writeInt(1);
                p.writeToParcel(out, parcelableFlags);
            } else {
                out.writeInt(0);
            }
        }
    }
}
