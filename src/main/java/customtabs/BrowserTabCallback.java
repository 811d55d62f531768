/*
 * Declares the binder callback that a custom tabs service invokes, plus a Stub that receives
 * incoming transactions and dispatches them to the abstract notify methods. onTransact first
 * checks the interface token, then reads each argument in the order the sender wrote it and calls
 * the matching method for the transaction code. Nullable Parcelables travel as an int presence
 * flag followed by the object, which ParcelHelper writes and reads. Only codes 4, 5 and 7 write
 * anything to the reply. Codes the switch does not handle go to Binder's default handling.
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
 * Binder callback interface used by the custom tabs service.
 */
public interface BrowserTabCallback extends IInterface {
    // Spelled with '$' and converted to dots at runtime
    static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsCallback".replace('$', '.');

    void notifyPageEvent(int event, Bundle args);

    void notifyCustomEvent(String name, Bundle args);

    void notifyTabDetached(Bundle args);

    void notifyNamedEvent(String name, Bundle args);

    void notifyNavigation(int code, Uri uri, boolean google, Bundle extras);

    Bundle runExtraCallback(String callbackName, Bundle args);

    void notifyVisibility(int visibility, int code, Bundle extras);

    void notifyMessageChannel(Bundle extras);

    void notifyLayout(int left, int top, int right, int bottom, int border, Bundle extras);

    void notifyRelation(Bundle args);

    void notifyWarmup(Bundle extras);

    abstract class Stub extends Binder implements BrowserTabCallback {
        public Stub() {
            // Registers this object under DESCRIPTOR, so a queryLocalInterface call in the same
            // process returns it directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This range is the user transaction range (FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION). enforceInterface throws SecurityException unless the
            // caller's interface token equals DESCRIPTOR.
            if (code >= 0x00000001 && code <= 0x00FFFFFF) {
                data.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION lies outside that range, so it skips the token check and only
            // answers with the descriptor.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 2:
                    // Reads must follow the sender's write order exactly: here an int, then a
                    // flagged Bundle.
                    notifyPageEvent(data.readInt(), ParcelHelper.<Bundle>readParcelable(data, Bundle.CREATOR));
                    break;
                case 3:
                    notifyCustomEvent(data.readString(), ParcelHelper.<Bundle>readParcelable(data, Bundle.CREATOR));
                    break;
                case 4:
                    notifyTabDetached(ParcelHelper.<Bundle>readParcelable(data, Bundle.CREATOR));
                    // Writes the exception header that the caller's readException expects; codes
                    // without it send back an empty reply.
                    reply.writeNoException();
                    break;
                case 5:
                    notifyNamedEvent(data.readString(), ParcelHelper.<Bundle>readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    break;
                case 6:
                    // Reads an int, a flagged Uri, a boolean stored as an int (any nonzero value
                    // is true), and then a flagged Bundle.
                    notifyNavigation(data.readInt(),
                            ParcelHelper.<Uri>readParcelable(data, Uri.CREATOR),
                            data.readInt() != 0,
                            ParcelHelper.<Bundle>readParcelable(data, Bundle.CREATOR));
                    break;
                case 7:
                    // Writes the no-exception header first, then the returned Bundle with its
                    // presence flag, so a null result reaches the caller as a single 0.
                    Bundle b = runExtraCallback(data.readString(), ParcelHelper.<Bundle>readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();

                    ParcelHelper.writeParcelable(reply, b, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                case 8:
                    notifyVisibility(data.readInt(), data.readInt(), ParcelHelper.<Bundle>readParcelable(data, Bundle.CREATOR));
                    break;
                case (9):
                    notifyMessageChannel(ParcelHelper.<Bundle>readParcelable(data, Bundle.CREATOR));
                    break;
                case (10):
                    notifyLayout(
                            data.readInt(),
                            data.readInt(),
                            data.readInt(),
                            data.readInt(),
                            data.readInt(),
                            ParcelHelper.<Bundle>readParcelable(data, Bundle.CREATOR)
                    );
                    break;
                case (11):
                    notifyRelation(ParcelHelper.<Bundle>readParcelable(data, Bundle.CREATOR));
                    break;
                case (12):
                    notifyWarmup(ParcelHelper.<Bundle>readParcelable(data, Bundle.CREATOR));
                    break;
                default:
                    // Binder's own handler covers its system codes and returns false for any code
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

    }

    /**
     * Nullable Parcel format: int 1 followed by the object's own data, or a single int 0 for null.
     */
    class ParcelHelper {
        // Helpers for writing and reading nullable Parcelables with a presence flag

        private static <T extends Parcelable> void writeParcelable(Parcel out, T p, int parcelableFlags) {
            if (p != null) {
                out.writeInt(1);
                p.writeToParcel(out, parcelableFlags);
            } else {
                out.writeInt(0);
            }
        }

        /**
         * A zero flag yields null and consumes nothing more; any nonzero flag lets the creator
         * read the object that follows.
         */
        private static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            } else {
                return null;
            }
        }
    }
}
