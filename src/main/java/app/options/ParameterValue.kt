/*
 * Pairs an optional ParameterType with an optional Long and makes the pair both Serializable and
 * Parcelable, writing each nullable field behind a marker int.
 */
package app.options

import android.os.Parcel
import android.os.Parcelable
import creators.ParcelCreator
import java.io.Serializable
import app.parcel.ParcelWriter

class ParameterValue(
    val type: ParameterType?,
    val value: Long?
) : Serializable, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ParameterValue(type=" + this.type + ", value=" + this.value + ")"
    }

    /**
     * Each field goes out as 0 when null, or as 1 followed by its data. The type is written by
     * enum name, so renaming a constant changes the parcel, and any reader must follow this same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val parameterType = this.type
        if (parameterType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(parameterType.name)
        }
        val storedValue = this.value
        if (storedValue == null) {
            parcel.writeInt(0)
        } else {
            ParcelWriter.writeIntAndLong(parcel, 1, storedValue)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParameterValue> = ParcelCreator(11)
    }
}
