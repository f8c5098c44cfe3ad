package app.detail

/** A required photo of the inspection (detail.DetailModel). */
typealias DetailModel = detail.DetailModel
