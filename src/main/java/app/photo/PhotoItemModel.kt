package app.photo

/** A required photo of the inspection (detail.DetailModel). */
typealias PhotoItemModel = detail.DetailModel
