/*
 * Carries an optional GalleryModel through a Parcel. writeToParcel writes a flag, 0 for null and 1
 * otherwise, and only after a 1 writes the model's own parcel form; reading is left to the shared
 * ParcelCreator.
 */
package app.gallery.args

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreator
import com.prirotor.app.entity.gallery.GalleryModel
import java.io.Serializable

class GalleryWrapper(
    val gallery: GalleryModel?
) : Serializable, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (gallery == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            gallery.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<GalleryWrapper> = ParcelCreator(7)
    }
}
