package app.photo.model

/** A required photo of the inspection (detail.DetailModel). */
typealias PhotoSlot = detail.DetailModel
