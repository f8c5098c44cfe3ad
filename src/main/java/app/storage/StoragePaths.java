/*
 * Computes two paths once when the class loads, based on the app's files directory. On API 24 and
 * above that is the device-protected storage directory, and otherwise the regular one.
 * AppUtils2.getContext() must already return a context when the class is first touched.
 */
package app.storage;

import app.keystore.AppUtils2;

import android.content.Context;
import android.os.Build;

import java.io.File;

public abstract class StoragePaths {
    public static final String filesDirPath;
    public static final String sdmLibPath;

    static {
        StringBuilder sb = new StringBuilder();
        Context context = AppUtils2.getContext();
        Context deviceProtectedStorageContext = context;
        if(Build.VERSION.SDK_INT >= 24) {
            deviceProtectedStorageContext = context.createDeviceProtectedStorageContext();
        }
        // The trailing separator lets callers append a file name directly.
        sb.append(deviceProtectedStorageContext.getFilesDir().getPath());
        sb.append(File.separator);
        filesDirPath = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        Context context2 = AppUtils2.getContext();
        Context deviceProtectedStorageContext2 = context2;
        if(Build.VERSION.SDK_INT >= 24) {
            deviceProtectedStorageContext2 = context2.createDeviceProtectedStorageContext();
        }
        sb2.append(deviceProtectedStorageContext2.getFilesDir().getPath());
        sb2.append(File.separator);
        // The library path is the same directory followed by libSdm.so.
        sb2.append("libSdm.so");
        sdmLibPath = sb2.toString();
    }
}
