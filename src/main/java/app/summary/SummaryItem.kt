package app.summary

/** A row of the inspection's car summary (detail.ItemDetailViewModel). */
typealias SummaryItem = detail.ItemDetailViewModel
