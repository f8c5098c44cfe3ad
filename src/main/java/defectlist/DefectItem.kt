package defectlist

import com.prirotor.app.entity.gallery.GalleryModel
import listeners.DefectContext

/**
 * One row of a defects list (defect_item, ProfileItemBinding), built by DefectItemMapper from a
 * DefectModel: the thumbnail of its first image, its category and description, the edit button
 * when the defect can be edited, and the gallery of all its images (null without images).
 */
class DefectItem(
    @JvmField val id: Long?,
    @JvmField val title: String?,
    @JvmField val subtitle: String?,
    @JvmField val imageUrl: String?,
    @JvmField val placeholderRes: Int?,
    @JvmField val visible: Boolean,
    @JvmField val gallery: GalleryModel?,
    @JvmField val context: DefectContext?,
) {
    override fun toString(): String = "DefectItem(id=$id, title=$title)"
}
