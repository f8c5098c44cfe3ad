package listeners

import defectlist.DefectItem

/**
 * Receives the clicks of a defect row (ProfileItemBinding): the row itself and its edit button.
 * The inspection and the defects list each handle them.
 */
interface DefectContext {
    fun onDefectSelected(defect: DefectItem)

    fun onDefectEdit(defect: DefectItem)
}
