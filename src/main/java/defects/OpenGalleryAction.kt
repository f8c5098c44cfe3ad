/*
 * Describes navigation to the gallery destination, packing the gallery model into the argument
 * Bundle under the key gallery.
 */
package defects

import android.os.Bundle
import android.os.Parcelable
import com.prirotor.app.R
import com.prirotor.app.entity.gallery.GalleryModel
import java.io.Serializable
import navigation.ArgumentsHolder

data class OpenGalleryAction(
    val gallery: GalleryModel
) : ArgumentsHolder {

    override val destinationId: Int
        get() = R.id.gallery_destination

    override fun getArguments(): Bundle {
        val bundle = Bundle()
        // The check is on the declared class, so every instance takes the same branch. Parcelable
        // wins when both apply, and a model that is neither throws.
        if (Parcelable::class.java.isAssignableFrom(GalleryModel::class.java)) {
            bundle.putParcelable("gallery", gallery as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(GalleryModel::class.java)) {
            bundle.putSerializable("gallery", gallery as Serializable)
        } else {
            throw UnsupportedOperationException("${GalleryModel::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }
        return bundle
    }

    override fun toString(): String = "OpenGallery(gallery=$gallery)"
}
