/*
 * Holds small networking and storage helpers that share no state. Connectivity is checked only
 * after the network-state permission is confirmed, the preferences file path is built under the
 * app's files directory, and header names are sorted into those kept and those dropped when
 * forwarding.
 */
package app.network

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.huawei.hms.framework.common.ContextCompat
import logging.Logger
import permissions.PermissionHelper
import java.io.File

object NetworkUtil {
    fun isNetworkAvailable(context: Context): Boolean {
        return if (!PermissionHelper.hasPermission(
                context,
                Manifest.permission.ACCESS_NETWORK_STATE
            )
        ) {
            // Without the permission the answer is false, even when a network is up.
            false
        } else {
            val connectivityManager =
                ContextCompat.getSystemService(context, Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val networkInfo: NetworkInfo? = try {
                connectivityManager?.activeNetworkInfo
            } catch (e: RuntimeException) {
                Logger.d("NetworkUtil", "getActiveNetworkInfo failed, exception")
                null
            }
            networkInfo != null && networkInfo.isConnected
        }
    }

    fun getPreferencesDataStoreFile(context: Context, name: String): File {
        // For the name settings the path is filesDir/datastore/settings.preferences_pb, taken from
        // the application context.
        return File(context.applicationContext.filesDir, "datastore/$name.preferences_pb")
    }

    // True when the header is not one of the hop-by-hop headers
    fun isEndToEndHeader(headerName: String): Boolean {
        // Matching ignores case, so keep-alive and KEEP-ALIVE are both excluded, and any name not
        // in this list returns true.
        return !"Connection".equals(headerName, ignoreCase = true)
                && !"Keep-Alive".equals(headerName, ignoreCase = true)
                && !"Proxy-Authenticate".equals(headerName, ignoreCase = true)
                && !"Proxy-Authorization".equals(headerName, ignoreCase = true)
                && !"TE".equals(headerName, ignoreCase = true)
                && !"Trailers".equals(headerName, ignoreCase = true)
                && !"Transfer-Encoding".equals(headerName, ignoreCase = true)
                && !"Upgrade".equals(headerName, ignoreCase = true)
    }
}
