/*
 * Logs every Custom Tabs navigation event code together with its extras, and takes no other
 * action.
 */
package app.main;

import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

import logging.AppLogger;

public final class NavigationCallback extends CustomTabsCallback {
    @Override
    public final void onNavigationEvent(int i, Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        sb.append("onNavigationEvent navigationEvent: ");
        sb.append(i);
        sb.append(", extras: ");
        // An absent bundle is logged as the text "null" rather than skipped.
        sb.append(bundle != null ? bundle.toString() : null);
        AppLogger.INSTANCE.log(sb.toString());
    }
}
