package app.path

/** Joins path text, e.g. concat("/x/a.jpg", "_compressed") gives "/x/a.jpg_compressed". */
object PathText {
    @JvmStatic
    fun concat(first: String, second: String): String = first + second
}
