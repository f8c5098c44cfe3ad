/*
 * Top-level wrappers over Kotlin collection functions for bulk adds, binary search, joins,
 * removals, single-element lookups and zip. Two of them take a defaultsMask whose bits pick the
 * library default in place of a passed argument.
 */
@file:JvmName("CollectionsKt")

package kotlin.collections

import app.bridge.LambdaDispatcher
import filters.Predicate
import app.io.ByteString

fun c(collection: MutableCollection<Any?>, iterable: Iterable<Any?>) {
    collection.addAll(iterable)
}

fun d(collection: MutableCollection<Any?>, sequence: Sequence<Any?>) {
    collection.addAll(sequence)
}

fun e(list: MutableList<Any?>, array: Array<Any?>) {
    list.addAll(array)
}

/**
 * binarySearch needs the list sorted in ByteString order. A missing element gives -(insertion
 * point) - 1, so an element that would go first gives -1.
 */
fun f(list: List<ByteString>, element: ByteString): Int {
    return list.binarySearch(element)
}

// Size of a collection, 10 for any other iterable
fun g(iterable: Iterable<Any?>): Int {
    return if (iterable is Collection<*>) iterable.size else 10
}

/**
 * Returns a new list without the last element, and an empty list gives an empty list.
 */
fun h(list: List<Any?>): List<Any?> {
    return list.dropLast(1)
}

/**
 * Returns null when the set is empty, and which element comes first depends on the set's iteration
 * order.
 */
fun i(set: Set<Any?>): Any? {
    return set.firstOrNull()
}

fun j(groups: MatchGroupCollection): IntRange {
    return groups.indices
}

// A set bit in defaultsMask makes the matching argument fall back to joinTo's default
fun k(iterable: Iterable<Any?>, builder: StringBuilder, separator: String?, dispatcher: LambdaDispatcher?, defaultsMask: Int): Appendable {
    // When bit 2 is clear, separator must be non-null, otherwise !! throws NullPointerException.
    return iterable.joinTo(
        builder,
        separator = if ((defaultsMask and 2) != 0) ", " else separator!!,
        limit = if ((defaultsMask and 16) != 0) -1 else 0,
        transform = if ((defaultsMask and 64) != 0) null else dispatcher
    )
}

// A set bit in defaultsMask makes the matching argument fall back to joinToString's default
fun l(iterable: Iterable<Any?>, separator: String?, prefix: String?, postfix: String?, transform: ((Any?) -> CharSequence)?, defaultsMask: Int): String {
    // When bit 1, 2 or 4 is clear, the matching separator, prefix or postfix must be non-null,
    // otherwise !! throws NullPointerException.
    return iterable.joinToString(
        separator = if ((defaultsMask and 1) != 0) ", " else separator!!,
        prefix = if ((defaultsMask and 2) != 0) "" else prefix!!,
        postfix = if ((defaultsMask and 4) != 0) "" else postfix!!,
        limit = if ((defaultsMask and 8) != 0) -1 else 0,
        transform = if ((defaultsMask and 32) != 0) null else transform
    )
}

fun m(list: ArrayList<Comparable<Any>>): Comparable<*>? {
    return list.minOrNull()
}

fun n(iterable: MutableIterable<Any?>, predicate: Predicate) {
    iterable.removeAll(predicate)
}

fun o(list: ArrayList<Any?>, predicate: Predicate) {
    list.removeAll(predicate)
}

/**
 * Does nothing on an empty list, and the removed element is discarded.
 */
fun p(list: ArrayList<Any?>) {
    list.removeLastOrNull()
}

fun q(set: java.util.AbstractSet<Any?>, transform: (Any?) -> Boolean) {
    set.retainAll(transform)
}

/**
 * Throws when the collection is empty or has more than one element.
 */
fun r(collection: Collection<Any?>): Any? {
    return collection.single()
}

fun s(list: ArrayList<Double>): DoubleArray {
    return list.toDoubleArray()
}

/**
 * The result has the length of the shorter side, so three elements zipped with two give two pairs.
 */
fun t(iterable: Iterable<Any?>, other: ArrayList<Any?>): List<Pair<Any?, Any?>> {
    return iterable.zip(other)
}
