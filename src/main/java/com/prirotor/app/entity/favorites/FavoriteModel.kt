/*
 * Records whether an entity, named by a type string and an id, is a favourite, and it passes
 * through Java serialization or an Android Parcel. All fields are mutable.
 */
package com.prirotor.app.entity.favorites

import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreator
import java.io.Serializable

class FavoriteModel (
    var id: Long = 0,
    var entityType: String,
    var entityId: Long,
    var favorite: Boolean = false
) : Serializable, Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(entityType)
        writeLong(entityId)
        // The Boolean is stored as an int, 1 for true and 0 for false.
        writeInt(if (favorite) 1 else 0)
    }

    companion object {
        const val ENTITY_TYPE_CAR = "car"

        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteModel> = ParcelCreator(16)
    }
}
