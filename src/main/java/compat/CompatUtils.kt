/*
 * Gathers static helpers callable from Java: a permission check that combines the plain permission
 * with its app op, a shortcut that adds a size, format and quality constraint to an image
 * compression pipeline, a button drawable lookup that falls back to reflection before API 23, and
 * two senders of start intents to XMConnectionService. checkPermission feeds this process's pid,
 * uid and package into checkOpPermission. The reflection lookup keeps its result in the two public
 * fields, which every caller shares, so the field search runs at most once unless fieldLookedUp is
 * reset.
 */
package compat

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Binder
import android.os.Build
import android.os.Process
import android.util.Log
import android.widget.CompoundButton
import androidx.core.app.AppOpsManagerCompat as PermissionOpsCompat
import carbridge.AppBridge
import com.melrorio.lib.bluetooth.connection.XMConnectionService
import id.zelory.compressor.constraint.DefaultConstraint as CompressConstraint
import id.zelory.compressor.constraint.Compression as CompressPipeline
import java.lang.reflect.Field
import java.util.Objects
import logging.AppLogger
import androidx.core.widget.CompoundButtonCompat as CompoundButtonApi

object CompatUtils {

    /**
     * Set after the first reflection attempt, whether or not the field was found, so a missing
     * field is not searched for again.
     */
    @JvmField
    var fieldLookedUp = false

    /**
     * Cached mButtonDrawable accessor; null when the lookup failed or a later read was refused.
     */
    @JvmField
    var buttonDrawableField: Field? = null

    @JvmStatic
    fun checkOpPermission(context: Context, permission: String, packageName: String?, pid: Int, uid: Int): Int {
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED
        }

        val sdkVersion = Build.VERSION.SDK_INT

        // Before M this stays null, so the method returns granted as soon as the plain check
        // passes.
        var operationString: String? = null
        if (sdkVersion >= Build.VERSION_CODES.M) {
            operationString = PermissionOpsCompat.permissionToOp(permission)
        }

        if (operationString == null) {
            // We don't know how to check this op, so assume it's allowed.
            return PackageManager.PERMISSION_GRANTED
        }

        // With no package given, the first package sharing the uid is used; a uid with no packages
        // is denied.
        val resolved = if (packageName == null) {
            val packages = context.packageManager.getPackagesForUid(uid)
            if (packages == null || packages.size <= 0) {
                return PackageManager.PERMISSION_DENIED
            }
            packages[0]
        } else {
            packageName
        }

        val callingUid = Process.myUid()
        val callingPackage = context.packageName

        // Any mode other than allowed is reported as denied by the app op (-2).
        if (callingUid != uid || !Objects.equals(callingPackage, resolved)) {
            val mode = if (sdkVersion >= Build.VERSION_CODES.M) {
                PermissionOpsCompat.noteProxyOpNoThrow(context, operationString, resolved)
            } else {
                AppOpsManager.MODE_IGNORED
            }
            return if (mode != AppOpsManager.MODE_ALLOWED) -2 else PackageManager.PERMISSION_GRANTED
        }

        // On Q and later both op checks must return MODE_ALLOWED: the Binder caller with the
        // resolved package, then uid with this context's op package name. A missing AppOpsManager
        // counts as MODE_IGNORED.
        if (sdkVersion >= Build.VERSION_CODES.Q) {
            val appOps = context.getSystemService(AppOpsManager::class.java)
            val callingUidInt = Binder.getCallingUid()
            val mode = appOps?.checkOpNoThrow(operationString, callingUidInt, resolved) ?: AppOpsManager.MODE_IGNORED

            if (mode == AppOpsManager.MODE_ALLOWED) {
                val opPackageName = context.opPackageName
                val attributionMode = appOps?.checkOpNoThrow(operationString, uid, opPackageName) ?: AppOpsManager.MODE_IGNORED
                return if (attributionMode == AppOpsManager.MODE_ALLOWED) PackageManager.PERMISSION_GRANTED else -2
            }
            return -2
        } else if (sdkVersion >= Build.VERSION_CODES.M) {
            val mode = PermissionOpsCompat.noteProxyOpNoThrow(context, operationString, resolved)
            return if (mode != AppOpsManager.MODE_ALLOWED) -2 else PackageManager.PERMISSION_GRANTED
        } else {
            return -2
        }
    }

    /**
     * Checks a permission for this process; on API 29 and later, for example, both op checks of
     * the Q branch must allow it.
     */
    @JvmStatic
    fun checkPermission(context: Context, permission: String): Int {
        return checkOpPermission(
            context,
            permission,
            context.packageName,
            Process.myPid(),
            Process.myUid()
        )
    }

    /**
     * Appends one constraint holding the maximum width and height, output format and quality to
     * the given pipeline.
     */
    @JvmStatic
    fun addCompressConstraint(
        pipeline: CompressPipeline,
        maxWidth: Int,
        maxHeight: Int,
        format: Bitmap.CompressFormat,
        quality: Int
    ) {
        pipeline.constraint(
            CompressConstraint(
                maxWidth,
                maxHeight,
                format,
                quality
            )
        )
    }

    @JvmStatic
    fun getButtonDrawable(button: CompoundButton): Drawable? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return CompoundButtonApi.getButtonDrawable(button)
        }

        if (!fieldLookedUp) {
            try {
                buttonDrawableField = CompoundButton::class.java.getDeclaredField("mButtonDrawable").apply {
                    isAccessible = true
                }
            } catch (e: NoSuchFieldException) {
                Log.i("CompoundButtonCompat", "Failed to retrieve mButtonDrawable field", e)
            }
            fieldLookedUp = true
        }

        // If the lookup found no field, null is returned.
        val field = buttonDrawableField ?: return null

        return try {
            field.get(button) as Drawable?
        } catch (e: IllegalAccessException) {
            Log.i("CompoundButtonCompat", "Failed to get button drawable via reflection", e)
            // A refused read drops the cache, and since fieldLookedUp stays true, every later call
            // returns null without retrying.
            buttonDrawableField = null
            null
        }
    }

    @JvmStatic
    fun stopNormalService(context: Context, permanentStop: Boolean) {
        if (XMConnectionService.serviceIdle.get()) {
            return
        }

        val intent = Intent(context, XMConnectionService::class.java)
        intent.putExtra("Stop", true)
        intent.putExtra("PermanentStop", permanentStop)
        AppLogger.logger.info("Starting normal service (to stop)")
        context.startService(intent)
    }

    @JvmStatic
    fun updateNotificationService(context: Context, appBridge: AppBridge, reload: Boolean) {
        if (XMConnectionService.serviceIdle.get()) {
            return
        }

        // The active car info is read afresh on each call. Its id, public values and both
        // temporary keys are copied into the extras alongside the Update and RecreateNotification
        // flags.
        val info = appBridge.getActiveCarInfo()
        val intent = Intent(context, XMConnectionService::class.java)
        intent.putExtra("Update", true)
        intent.putExtra("RecreateNotification", reload)
        intent.putExtra("CarId", info.carId)
        intent.putExtra("PublicId", info.publicId)
        intent.putExtra("PublicKey", info.publicKey)
        intent.putExtra("TempKey1", info.tempKey1)
        intent.putExtra("TempKey2", info.tempKey2)
        AppLogger.logger.info("Starting normal service (to update notification)")
        context.startService(intent)
    }
}
