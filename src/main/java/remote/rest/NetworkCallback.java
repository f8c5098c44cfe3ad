/*
 * Empty NetworkKit.Callback subclass that NetworkCapabilityImpl passes to NetworkKit.init.
 */
package remote.rest;

import com.huawei.hms.network.NetworkKit;

public final class NetworkCallback extends NetworkKit.Callback {
}
