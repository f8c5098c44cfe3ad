/*
 * Pairs a PhotoStatus with an optional Uri so the two can be parcelled, writing the status as its
 * enum constant name and the Uri as a nested Parcelable.
 */
package com.prirotor.app.entity.photo

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreator
import java.io.Serializable

class LocalPhotoModel(
    var status: `PhotoView$PhotoStatus`,
    val uri: Uri?,
) : Serializable, Parcelable {
    
    override fun describeContents() = 0
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status.name)
        // writeParcelable also accepts a null uri and writes a null marker in its place.
        dest.writeParcelable(uri, flags)
    }
    
    companion object {
        
        @JvmField val CREATOR: Parcelable.Creator<LocalPhotoModel> = ParcelCreator(12)
    }
}
