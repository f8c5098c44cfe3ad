/*
 * Runs after the user answers a confirmation and receives the answer as a Boolean. If it was true,
 * it starts an activity through the fragment's MainActivity. Type 0 opens the phone dialer with
 * phoneOrUrl as the number. Any other type sends a VIEW intent for phoneOrUrl parsed as a URI. It
 * returns Unit in every case to satisfy the Kotlin function type.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;

import com.prirotor.app.app.MainActivity;
import com.prirotor.app.screen.dashboard.DashboardFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DashboardLinkHandler implements Function1 {
    public final int type;
    public final DashboardFragment fragment;
    public final String phoneOrUrl;

    public DashboardLinkHandler(DashboardFragment fragment, String phoneOrUrl, int type) {
        this.type = type;
        this.fragment = fragment;
        this.phoneOrUrl = phoneOrUrl;
    }

    @Override
    public final Object invoke(Object value) {
        // The argument must be a non-null Boolean; unboxing null would throw a
        // NullPointerException.
        boolean confirmed = ((Boolean)value).booleanValue();
        switch (type) {
            case 0:
                if (confirmed) {
                    MainActivity activity = fragment.getMainActivity();
                    // When the fragment has no MainActivity, the confirmed action is dropped.
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.DIAL");
                        // DIAL only prefills the dialer and does not place a call; for example,
                        // "12345" becomes "tel:12345".
                        intent.setData(Uri.parse("tel:" + phoneOrUrl));
                        activity.startActivity(intent);
                    }
                }

                return Unit.INSTANCE;
            default:
                if (confirmed) {
                    MainActivity activity = fragment.getMainActivity();
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // The string is parsed exactly as given, so any scheme has to be part of
                        // phoneOrUrl already.
                        intent.setData(Uri.parse(phoneOrUrl));
                        activity.startActivity(intent);
                    }
                }

                return Unit.INSTANCE;
        }
    }
}
