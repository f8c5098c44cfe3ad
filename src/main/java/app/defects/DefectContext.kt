package app.defects

/** Receives the defect rows' clicks (listeners.DefectContext). */
typealias DefectContext = listeners.DefectContext
