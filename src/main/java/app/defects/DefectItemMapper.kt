package app.defects

import app.http.ServerSettings
import com.prirotor.app.R
import com.prirotor.app.entity.defect.DefectModel
import com.prirotor.app.entity.gallery.GalleryModel

/**
 * Builds the defect rows of a car's damage list: each row shows the first image of the defect
 * (a small one) and opens a gallery of all its images (full size). Clicks go to engine.
 */
class DefectItemMapper {

    fun map(defects: List<DefectModel>, context: DefectContext?): List<DefectItem> = buildDamageItems(defects, context)

    fun buildDamageItems(damages: List<DefectModel>, engine: DefectContext?): List<DefectItem> = damages.map { damage ->
        val hashes = damage.imageHash?.filterNotNull().orEmpty()
        DefectItem(
            damage.idDamage,
            damage.categoryName,
            damage.description,
            hashes.firstOrNull()?.let { ServerSettings.imageBaseUrl + it + "?maxSize=true" },
            R.drawable.ic_photo_placeholder,
            damage.canEdit == true,
            if (hashes.isEmpty()) null else GalleryModel(hashes.map { ServerSettings.imageBaseUrl + it + "?maxSize=false" }),
            engine,
        )
    }
}
