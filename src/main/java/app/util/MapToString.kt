package app.util

/** A push message's data for the log: "key=value" pairs, one per entry, in the map's order. */
fun Map<*, *>?.mapToString(): String = this?.entries?.joinToString(", ", "{", "}") { "${it.key}=${it.value}" } ?: "null"
