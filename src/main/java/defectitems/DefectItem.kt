package defectitems

/** A row of the defects list (defectlist.DefectItem). */
typealias DefectItem = defectlist.DefectItem
