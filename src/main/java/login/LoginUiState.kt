/*
 * Holds the login screen's saved values, as either a Serializable or a Parcelable, so that
 * LoginViewModel can restore them.
 */
package login

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import app.parcel.ParcelCreator

import com.prirotor.app.entity.info.ExtendedInfoModel

import java.io.Serializable

class LoginUiState(
    val loading: Boolean,
    val email: CharSequence?,
    val username: CharSequence?,
    val extendedInfo: ExtendedInfoModel?,
    val demoLogin: Boolean
) : Serializable, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginUiState> = ParcelCreator(10)
    }

    override fun describeContents(): Int = 0

    /**
     * The field order is the parcel format: loading as 1 or 0, then email and username, then a 0
     * or 1 presence flag with the extended info's own fields only after 1, then demoLogin as 1 or
     * 0. The creator must read the fields in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (loading) 1 else 0)
        TextUtils.writeToParcel(email, dest, flags)
        TextUtils.writeToParcel(username, dest, flags)
        if (extendedInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            extendedInfo.writeToParcel(dest, flags)
        }
        dest.writeInt(if (demoLogin) 1 else 0)
    }
}
