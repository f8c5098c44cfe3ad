/*
 * Carries a command request: a car id, a command type, an optional numeric value and a string
 * payload named bytes. Gson sends each field under its annotated key. The Kotlin names differ from
 * these keys; for example, carId goes out as "idCar". Parcelling writes the two Longs with a 1/0
 * presence flag and the two strings directly. CREATOR reads everything back in the same order.
 */
package com.prirotor.app.entity.rest

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class CommandBodyModel(
    @field:SerializedName("idCar")
    val carId: Long? = null,
    @field:SerializedName("idCommandType")
    val commandTypeId: String? = null,
    @field:SerializedName("value")
    val value: Long? = null,
    @field:SerializedName("bytes")
    val bytes: String? = null
) : Serializable, Parcelable {
    /**
     * The order is carId, commandTypeId, value, bytes. It must stay in step with CREATOR, which
     * reads positionally.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (this.carId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.carId)
        }
        parcel.writeString(this.commandTypeId)
        if (this.value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.value)
        }
        // bytes is a String, so writeString stores it as text and also handles null.
        parcel.writeString(this.bytes)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        // Reads the fields in the order written by writeToParcel; a 0 flag marks a null value.
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<CommandBodyModel> = object : Parcelable.Creator<CommandBodyModel> {
            override fun createFromParcel(parcel: Parcel): CommandBodyModel {
                return CommandBodyModel(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<CommandBodyModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
