package app.ui.navigation

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.parcel.ParcelCreator

/**
 * The PUK screen's saved state: the PUK typed so far and whether a request was running. The
 * parcel holds the flag first, then the text (ParcelCreator(11) reads it back in that order).
 */
class TextFlagModel(
    val text: CharSequence?,
    val flag: Boolean
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextFlagModel> = ParcelCreator(11)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (flag) 1 else 0)
        TextUtils.writeToParcel(text, dest, flags)
    }
}
