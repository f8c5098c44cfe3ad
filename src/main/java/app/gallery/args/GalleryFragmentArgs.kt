/*
 * Builds the gallery screen's navigation arguments from a Bundle. fromBundle sets the class
 * loader, checks that GalleryModel can be stored in a bundle, and throws when "gallery" is missing
 * or null, so an instance it returns always holds a non-null gallery. equals, hashCode and
 * toString use only that one field.
 */
package app.gallery.args

import android.os.Bundle
import android.os.Parcelable
import com.prirotor.app.entity.gallery.GalleryModel
import java.io.Serializable
import androidx.navigation.NavArgs as NavigationArguments

class GalleryFragmentArgs(
    public val gallery: GalleryModel
) : NavigationArguments {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GalleryFragmentArgs) return false
        if (this.gallery != other.gallery) return false
        return true
    }

    public override fun hashCode(): Int {
        var result = gallery.hashCode()
        return result
    }

    public override fun toString(): String = "GalleryFragmentArgs(gallery=" + gallery + ")"

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): GalleryFragmentArgs {
            // Set before get() so the stored GalleryModel can be unmarshalled with this app's
            // classes.
            bundle.classLoader = GalleryFragmentArgs::class.java.classLoader
            val __gallery : GalleryModel?
            if (bundle.containsKey("gallery")) {
                // The cast happens only if GalleryModel is Parcelable or Serializable; otherwise
                // an UnsupportedOperationException is thrown before the bundle is read.
                if (Parcelable::class.java.isAssignableFrom(GalleryModel::class.java) ||
                                Serializable::class.java.isAssignableFrom(GalleryModel::class.java)) {
                    __gallery = bundle.get("gallery") as GalleryModel?
                } else {
                    throw UnsupportedOperationException(GalleryModel::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__gallery == null) {
                    throw IllegalArgumentException("Argument \"gallery\" is marked as non-null but was passed a null value.")
                }
            } else {
                // A bundle with no "gallery" key fails here, because the argument has no default.
                throw IllegalArgumentException("Required argument \"gallery\" is missing and does not have an android:defaultValue")
            }
            return GalleryFragmentArgs(__gallery)
        }
    }
}
