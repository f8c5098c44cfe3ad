// Stand-in for Huawei Push Kit's HmsMessageService (the HMS SDKs are not served): only the members
// the app calls or overrides. Here nothing delivers messages by itself: a run or test calls
// onNewToken / onMessageReceived on the service, as HMS Core would.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {

    /** A new push token for this app. */
    public void onNewToken(String token) {
    }

    /** The newer form HMS Core calls; it hands the token to {@link #onNewToken(String)}. */
    public void onNewToken(String token, Bundle bundle) {
        onNewToken(token);
    }

    /** A message for this app (a data message, or a notification message while in front). */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
