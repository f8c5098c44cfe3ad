/*
 * Runnable that RemoteCallbackStub posts to the main thread for one incoming callback, with opcode
 * recording which event it stands for. Each constructor keeps only the opcode and the stub and
 * drops its other arguments; run() fetches the stub's host and switches on the opcode.
 */
package remote.callback;

import android.net.Uri;
import android.os.Bundle;

public final class CallbackTask implements Runnable {
    /** Selects which callback event this task delivers. */
    public final int opcode;
    public final RemoteCallbackStub stub;

    /**
     * The opcode comes from the caller; RemoteCallbackStub passes 1 or 3 here.
     */
    public CallbackTask(RemoteCallbackStub remoteEndpoint, String str, Bundle bundle, int i) {
        this.opcode = i;
        this.stub = remoteEndpoint;
    }

    /**
     * This and the next two constructors fix the opcode at 4, 5 and 7 respectively, whatever the
     * arguments.
     */
    public CallbackTask(RemoteCallbackStub remoteEndpoint, int i, Uri uri, boolean z, Bundle bundle) {
        this.opcode = 4;
        this.stub = remoteEndpoint;
    }

    public CallbackTask(RemoteCallbackStub remoteEndpoint, int i, int i2, Bundle bundle) {
        this.opcode = 5;
        this.stub = remoteEndpoint;
    }

    public CallbackTask(RemoteCallbackStub remoteEndpoint, int i, int i2, int i3, int i4, int i5, Bundle bundle) {
        this.opcode = 7;
        this.stub = remoteEndpoint;
    }

    /**
     * RemoteCallbackStub passes opcode 2, 6, 8 or 0 here.
     */
    public CallbackTask(int i, Bundle bundle, RemoteCallbackStub remoteEndpoint) {
        this.opcode = i;
        this.stub = remoteEndpoint;
    }

    @Override
    public final void run() {
        com.bumptech.glide.d_2 host = stub.host;
        // Each branch, including default, only calls getClass on host, which throws
        // NullPointerException when host is null.
        switch (opcode) {
            case 0:
                host.getClass();
                return;
            case 1:
                host.getClass();
                return;
            case 2:
                host.getClass();
                return;
            case 3:
                host.getClass();
                return;
            case 4:
                host.getClass();
                return;
            case 5:
                host.getClass();
                return;
            case 6:
                host.getClass();
                return;
            case 7:
                host.getClass();
                return;
            default:
                host.getClass();
                return;
        }
    }
}
