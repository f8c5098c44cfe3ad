/*
 * Holds a menu entry's display name and URL, read by Gson from the JSON keys name and link, and
 * parcels both strings in name-then-url order for CREATOR to read back.
 */
package com.prirotor.app.entity.menu

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreator
import java.io.Serializable

class MenuLinkModel(
    @field:SerializedName("name")
    val name: String? = null,
    @field:SerializedName("link")
    val url: String? = null,
) : Serializable, Parcelable {

    override fun toString(): String = "MenuLinkModel(name=$name, url=$url)"

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(url)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<MenuLinkModel> = ParcelCreator(9)
    }
}
