package app.main;

import android.os.Bundle;

import app.log.AppLogger;
import app.util.ViewUtilsKt;

public final class NavigationCallback extends com.bumptech.glide.d_2 {
    @Override
    public final void c(int i, Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        sb.append("onNavigationEvent navigationEvent: ");
        sb.append(i);
        sb.append(", extras: ");
        sb.append(bundle != null ? ViewUtilsKt.bundleToString(bundle) : null);
        AppLogger.INSTANCE.log(sb.toString());
    }
}
