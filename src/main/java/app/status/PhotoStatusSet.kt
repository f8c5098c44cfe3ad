package app.status

/** A row of the inspection's car summary (detail.ItemDetailViewModel). */
typealias PhotoStatusSet = detail.ItemDetailViewModel
