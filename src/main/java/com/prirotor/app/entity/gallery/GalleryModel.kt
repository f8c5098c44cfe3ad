/*
 * Wraps a list of image URLs so it can move by Java serialization or in an Android Parcel, where
 * the list is the only value parcelled.
 */
package com.prirotor.app.entity.gallery

import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreator
import java.io.Serializable

class GalleryModel(
    val imageUrls: List<String>
) : Serializable, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeStringList(imageUrls)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<GalleryModel> = ParcelCreator(22)
    }
}
