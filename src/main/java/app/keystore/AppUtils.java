/*
 * Independent static helpers. getVersion looks up a package's version name through the context
 * held by SqlExecutor. initComponentFromLocal loads a stored component file, passes its decoded
 * message to UcsLib as the root key and records the payload's code in preferences. newCapacity
 * computes a growth size for an int-indexed store. getEmojiConsistencySet reads the platform emoji
 * set through reflection. The only shared state is the preferences returned by
 * KeyStoreUtil.getPrefs, which initComponentFromLocal reads and writes.
 */
package app.keystore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.datastore.preferences.protobuf.o0_2;

import app.core.SqlExecutor;
import app.security.KeyStoreUtil;

import codec.ByteArrayUtils;

import com.huawei.wisesecurity.ucs.credential.nativelib.UcsLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

import jws.HarmonyMessageComponent;

import logging.KeyLog;

import payload.ComponentPayload;

import streams.FileUtils;

import ucs.UcsException;

public abstract class AppUtils {

    public static String getVersion(String packageName) {
        // When no context has been set, the method returns "" without any lookup.
        Context context = SqlExecutor.context;
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                return packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Both logged exception cases fall through to the final return of "".
                SdkLog.e("f", "getVersion NameNotFoundException : " + e.getMessage());
            } catch (Exception e) {
                SdkLog.e("f", "getVersion: " + e.getMessage());
            } catch (Throwable e) {
                SdkLog.e("f", "throwable");
                return "";
            }
        }

        return "";
    }

    public static void initComponentFromLocal(Context context) throws UcsException {
        // The component path comes from preferences. A missing entry or a file that does not exist
        // fails with code 1009 before anything is read.
        String componentFilePath = KeyStoreUtil.getPrefs(context).getString("ucscomponent.jws", null);
        if (componentFilePath == null || !new File(componentFilePath).exists()) {
            throw new UcsException(1009L, "Init component from local failed, file error");
        }

        KeyLog.info("KeyComponentLocalHandler", "Start init data =  component through local file");

        // The stream is closed even if parsing fails. Only IOException is wrapped; any other
        // exception from parsing, decoding or the native call escapes unchanged.
        try (FileInputStream fis = new FileInputStream(componentFilePath)) {
            final String data = FileUtils.readText(fis);
            HarmonyMessageComponent component = new HarmonyMessageComponent(data);
            o0_2.b(context, component);
            byte[] root = ByteArrayUtils.decode(0, ((ComponentPayload) component.payload).message);
            // The version is written only after the root key update returns, so a failure here
            // keeps the previously stored Local-C1-Version.
            UcsLib.ucsUpdateRootKey(root, 32);
            int version = ((ComponentPayload) component.payload).code;
            KeyStoreUtil.getPrefs(context).edit().putInt("Local-C1-Version", version).apply();
        } catch (IOException e) {
            String msg = "Init data failed, msg = " + e.getMessage();
            KeyLog.error("KeyComponentLocalHandler", msg);
            // Read failures use the same code 1009 as a missing file.
            throw new UcsException(1009L, msg);
        }
    }

    public static int newCapacity(int oldCapacity, int minCapacity) {
        // A negative minimum means the caller's required size already overflowed int.
        if (minCapacity < 0) {
            throw new AssertionError("cannot store more than MAX_VALUE elements");
        } else {
            // The capacity grows by half plus one. For example, 10 becomes 16; if 20 is required
            // instead, highestOneBit(19) is 16, and shifting it left gives 32.
            int capacity = oldCapacity + (oldCapacity >> 1) + 1;
            if (capacity < minCapacity) {
                capacity = Integer.highestOneBit(minCapacity - 1) << 1;
            }

            // Overflow is clamped. For example, a minimum of 2^30 + 1 gives highestOneBit(2^30) <<
            // 1, which wraps to a negative value and is replaced by Integer.MAX_VALUE.
            if (capacity < 0) {
                capacity = 2147483647;
            }

            return capacity;
        }
    }

    public static Set<int[]> getEmojiConsistencySet() {
        try {
            // If the class or its method is absent, reflection throws, and the catch below returns
            // an empty set.
            Class<?> clazz = Class.forName("android.text.EmojiConsistency");
            Method method = clazz.getMethod("getEmojiConsistencySet");
            final Object invoke = method.invoke(null);
            if (invoke == null) {
                return Collections.emptySet();
            }
            // A result that is not a Set fails on this cast or in the loop, and the catch turns
            // that failure into an empty set too.
            final Set<int[]> resultSet = (Set<int[]>) invoke;
            // Only accept the set when every element is a code point array
            for (final Object element : resultSet) {
                if (!(element instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return resultSet;
        }
        catch (Throwable ignored) {
        }

        // Reached only after a Throwable was caught, so every failure ends in an empty set and
        // none is reported.
        return Collections.emptySet();
    }
}
