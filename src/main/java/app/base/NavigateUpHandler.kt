package app.base

/** A screen that handles the toolbar's up button itself (MainActivity.onSupportNavigateUp asks it first). */
interface NavigateUpHandler {
    /** True when the up press is consumed. */
    fun handleNavigateUp(): Boolean
}
