/*
 * Describes the navigation step that opens a gallery and passes the gallery model as its only
 * argument, under the key gallery. The argument bundle is built anew each time arguments is read,
 * and equality and hashing depend only on the gallery.
 */
package app.inspect

import com.prirotor.app.R
import android.os.Bundle
import android.os.Parcelable
import com.prirotor.app.entity.gallery.GalleryModel
import androidx.navigation.NavDirections
import java.io.Serializable

class OpenGalleryAction(val gallery: GalleryModel) : NavDirections {
    override val arguments: Bundle get() {
        val result = Bundle()
        // The check runs on the declared class, so Parcelable wins when the model is both kinds; a
        // model that is neither throws when arguments is read, not when the action is created.
        if (Parcelable::class.java.isAssignableFrom(GalleryModel::class.java)) { result.putParcelable("gallery", gallery as Parcelable) }
        else if (Serializable::class.java.isAssignableFrom(GalleryModel::class.java)) { result.putSerializable("gallery", gallery as Serializable) }
        else {
            throw UnsupportedOperationException(GalleryModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    override val actionId: Int get() { return R.id.openGallery }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenGalleryAction) return false
        if (gallery != other.gallery) return false
        return true
    }

    override fun hashCode(): Int { return gallery.hashCode() }

    override fun toString(): String {
        return "OpenGallery(gallery=$gallery)"
    }
}
