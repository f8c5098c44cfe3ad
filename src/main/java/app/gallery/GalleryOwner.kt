package app.gallery

import com.prirotor.app.screen.gallery.GalleryFragment

/** The owner of the gallery screen's view model, read as fragment by ViewModelFactory. */
class GalleryOwner(val fragment: GalleryFragment) : () -> Any? {
    override fun invoke(): Any? = fragment
}
