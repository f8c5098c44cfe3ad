package app.util

/** removeWhitespace called with the text as its argument. */
fun removeWhitespace(text: String?): String? = text.removeWhitespace()
