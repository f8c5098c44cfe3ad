package app.recycler

/** The list divider, under the name the log book sheet's binding imports. */
typealias SpacingItemDecoration = app.decoration.SpacingItemDecoration
