/*
 * Binder stub that receives remote callback transactions, reads each call's arguments from the
 * Parcel and posts a task for it to a main-thread Handler, so handling runs on the main thread
 * rather than the Binder thread. Codes 2 to 12 each map to one task, except code 7, which replies
 * directly; the descriptor query is answered inline, and other codes go to Binder's default
 * handling.
 */
package remote.callback;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteCallbackStub extends Binder implements b.RemoteCallback {
    public final com.bumptech.glide.d_2 host;
    public final Handler handler;

    /**
     * attachInterface registers this object as the local implementation for the descriptor; the
     * handler is bound to the main looper, so every posted task runs there.
     */
    public RemoteCallbackStub(com.bumptech.glide.d_2 callback) {

        super();
        host = callback;
        attachInterface(this, b.RemoteCallback.DESCRIPTOR);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        String interfaceDescriptor = b.RemoteCallback.DESCRIPTOR;
        // Only codes in this range check the interface token; enforceInterface throws when the
        // token names a different descriptor.
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface(interfaceDescriptor);
        }
        // This code is answered with the descriptor alone and never reaches the switch.
        if (i == 1598968902) {
            parcel2.writeString(interfaceDescriptor);
            return true;
        }
        Handler handler = this.handler;
        switch (i) {
            // Arguments must be read in the order the sender wrote them, here an int then a
            // Bundle; reading out of order misreads every later value.
            case 2:
                int readInt = parcel.readInt();
                Bundle bundle = (Bundle) com.bumptech.glide.d_2.a(parcel, Bundle.CREATOR);
                // Codes 2, 3, 6 and 8 to 12 post their task and write nothing to the reply.
                handler.post(new D.PostedTask(readInt, bundle, this));
                return true;
            case 3:
                RemoteCallbackStub remoteEndpoint = this;
                String readString = parcel.readString();
                Bundle bundle2 = (Bundle) com.bumptech.glide.d_2.a(parcel, Bundle.CREATOR);
                // Codes 3 and 5 build the same kind of task and differ only in opcode, 1 versus 3.
                handler.post(new CallbackTask(remoteEndpoint, readString, bundle2, 1));
                return true;
            case 4:
                Bundle bundle3 = (Bundle) com.bumptech.glide.d_2.a(parcel, Bundle.CREATOR);
                handler.post(new CallbackTask(2, bundle3, this));
                // Codes 4, 5 and 7 write a no-exception header to the reply.
                parcel2.writeNoException();
                return true;
            case 5:
                RemoteCallbackStub remoteEndpoint2 = this;
                String readString2 = parcel.readString();
                Bundle bundle4 = (Bundle) com.bumptech.glide.d_2.a(parcel, Bundle.CREATOR);
                handler.post(new CallbackTask(remoteEndpoint2, readString2, bundle4, 3));
                parcel2.writeNoException();
                return true;
            case 6:
                RemoteCallbackStub remoteEndpoint3 = this;
                int readInt2 = parcel.readInt();
                // The boolean travels as an int; any non-zero value reads as true.
                Uri uri = (Uri) com.bumptech.glide.d_2.a(parcel, Uri.CREATOR);
                boolean readInt3 = parcel.readInt() != 0;
                Bundle bundle5 = (Bundle) com.bumptech.glide.d_2.a(parcel, Bundle.CREATOR);
                handler.post(new CallbackTask(remoteEndpoint3, readInt2, uri, readInt3, bundle5));
                return true;
            case 7:
                String readString3 = parcel.readString();
                Bundle bundle6 = (Bundle) com.bumptech.glide.d_2.a(parcel, Bundle.CREATOR);
                // Code 7 posts nothing: its string and Bundle are read and dropped, and the reply
                // is always 0.
                parcel2.writeNoException();
                parcel2.writeInt(0);
                return true;
            case 8:
                RemoteCallbackStub remoteEndpoint4 = this;
                int readInt4 = parcel.readInt();
                int readInt5 = parcel.readInt();
                Bundle bundle7 = (Bundle) com.bumptech.glide.d_2.a(parcel, Bundle.CREATOR);
                handler.post(new CallbackTask(remoteEndpoint4, readInt4, readInt5, bundle7));
                return true;
            case 9:
                Bundle bundle8 = (Bundle) com.bumptech.glide.d_2.a(parcel, Bundle.CREATOR);
                // Codes 4, 9, 11 and 12 map to opcodes 2, 6, 8 and 0, each carrying only a Bundle.
                handler.post(new CallbackTask(6, bundle8, this));
                return true;
            case 10:
                RemoteCallbackStub remoteEndpoint5 = this;
                int readInt6 = parcel.readInt();
                int readInt7 = parcel.readInt();
                int readInt8 = parcel.readInt();
                int readInt9 = parcel.readInt();
                int readInt10 = parcel.readInt();
                Bundle bundle9 = (Bundle) com.bumptech.glide.d_2.a(parcel, Bundle.CREATOR);
                // All five ints are read to keep the parcel in step, although the task keeps none
                // of them.
                handler.post(new CallbackTask(remoteEndpoint5, readInt6, readInt7, readInt8, readInt9, readInt10, bundle9));
                return true;
            case 11:
                Bundle bundle10 = (Bundle) com.bumptech.glide.d_2.a(parcel, Bundle.CREATOR);
                handler.post(new CallbackTask(8, bundle10, this));
                return true;
            case 12:
                Bundle bundle11 = (Bundle) com.bumptech.glide.d_2.a(parcel, Bundle.CREATOR);
                handler.post(new CallbackTask(0, bundle11, this));
                return true;
            default:
                // Codes not listed above go to Binder's default handling.
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
