package app.car

import app.common.ValueSupplier

// Unused in the app (no callers); kept out of the build: ValueSupplier, PhotoSortKey and
// PhotoComparator exist nowhere.

val lazyFactory = lazy(ValueSupplier(4))

fun List<Any?>.sortedByKeys(): List<Any?> {
    val firstKey = PhotoSortKey(0)
    // sortedWith is stable, so the second sort decides the order and the first key only breaks
    // ties.
    val sortedOnce = sortedWith(PhotoComparator(firstKey, 0))
    val secondKey = PhotoSortKey(1)
    return sortedOnce.sortedWith(PhotoComparator(secondKey, 1))
}
