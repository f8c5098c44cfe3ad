package app.room.transaction

import app.car.CollatorProvider
import defectlist.DefectItem

/** Orders list rows; kind 4: defect rows by title (the defect's category), then description. */
class ItemComparator(val kind: Int) : Comparator<DefectItem> {
    override fun compare(a: DefectItem, b: DefectItem): Int = when (kind) {
        4 -> {
            val collator = CollatorProvider.collator.value
            val byTitle = collator.compare(a.title.orEmpty(), b.title.orEmpty())
            if (byTitle != 0) byTitle else collator.compare(a.subtitle.orEmpty(), b.subtitle.orEmpty())
        }
        else -> throw IllegalArgumentException("ItemComparator kind $kind")
    }
}
