// Stand-in for HMS Core's HuaweiMobileServicesUtil (the HMS SDKs are not served): only the member
// the app calls. HMS Core counts as available (0) when its package is installed, else missing (1).
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiMobileServicesUtil {

    public static int isHuaweiMobileServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
