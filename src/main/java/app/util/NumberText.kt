package app.util

/** The whole number a field's text holds, null when it holds none: "75" gives 75, "7a" null. */
fun String.parseLong(): Long? = trim().toLongOrNull()
