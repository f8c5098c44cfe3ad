package app.defects

/** A defect row of the inspection (defectlist.DefectItem). */
typealias DefectItem = defectlist.DefectItem
