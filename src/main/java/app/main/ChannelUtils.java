package app.main;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.StrictMode;

/**
 * Static one-call wrappers around Android platform APIs: notification channel setup for one fixed
 * channel id, receiver registration, canvas clip-out and a StrictMode policy option. None of them
 * checks Build.VERSION, so callers must call each one only on Android versions that have the
 * wrapped API.
 */
public abstract class ChannelUtils {
    public static void enableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }

    public static void enableVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }

    /**
     * Returns null when no channel with this id has been created yet.
     */
    public static NotificationChannel getChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createChannel(String str) {
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH. The string argument becomes the
        // user-visible channel name, and the id is always the same fixed value.
        return new NotificationChannel("com.google.android.gms.availability", str, 4);
    }

    public static void makeLockscreenPublic(NotificationChannel notificationChannel) {
        // 1 is Notification.VISIBILITY_PUBLIC, which shows the full content on the lock screen.
        notificationChannel.setLockscreenVisibility(1);
    }

    public static void registerExportedReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Flag 2 is Context.RECEIVER_EXPORTED, so broadcasts from other apps can reach this
        // receiver.
        context.registerReceiver(broadcastReceiver, intentFilter, 2);
    }

    public static void clipOutCanvas(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void hideBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }
}
