/*
 * Wrappers over Kotlin sequence helpers. Both generateSequence forms stop at the first null, and
 * the form built from a single function can be iterated only once.
 */
@file:JvmName("SequencesKt")

package kotlin.sequences

import generators.SeedProvider

fun q(sequence: Sequence<Any?>, element: String): Boolean {
    return sequence.contains(element)
}

fun r(seed: SeedProvider): Sequence<Any?> {
    return generateSequence(seed)
}

fun s(seedFunction: () -> MatchResult?, nextFunction: (MatchResult) -> MatchResult?): Sequence<MatchResult> {
    return generateSequence(seedFunction, nextFunction)
}

fun t(sequence: Sequence<Any?>, separator: String): String {
    return sequence.joinToString(separator)
}
