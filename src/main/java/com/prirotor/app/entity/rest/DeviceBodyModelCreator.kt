/*
 * Rebuilds a DeviceBodyModel from a Parcel by reading its fields in exactly the order
 * DeviceBodyModel.writeToParcel wrote them, while newArray supplies the null-filled array the
 * Parcelable machinery asks for.
 */
package com.prirotor.app.entity.rest

import android.os.Parcel
import android.os.Parcelable

class DeviceBodyModelCreator : Parcelable.Creator<DeviceBodyModel> {

    override fun createFromParcel(parcel: Parcel) = with(parcel) {
        DeviceBodyModel(
            deviceMaker = readString(),
            deviceModel = readString(),
            deviceOsVersion = readString(),
            application = readString(),
            appVersion = readString(),
            platform = when (readInt()) {
                // Any non-zero flag means a constant name follows, and valueOf throws if that name
                // matches no AppPlatform constant.
                0 -> null
                else -> DeviceBodyModel.AppPlatform.valueOf(readString()!!)
            },
            pushId = readString(),
            userPuk = readString()
        )
    }

    override fun newArray(size: Int): Array<out DeviceBodyModel?> = arrayOfNulls(size)
}
