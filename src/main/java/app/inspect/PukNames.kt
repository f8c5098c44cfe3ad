package app.inspect

import app.auth.AppPreferences

/** Stores the device registration of the signed-in user (ResultCallback kind 2, the PUK screen). */
internal fun AppPreferences.onUserIdReceived(userGuid: String, mobileDeviceGuid: String) =
    setMobileDeviceGuid(userGuid, mobileDeviceGuid)
