package app.base

/** A screen that handles the back key itself (MainActivity.onBackPressed asks it first). */
interface BackPressHandler {
    /** True when the press is consumed. */
    fun handleBackPress(): Boolean
}
