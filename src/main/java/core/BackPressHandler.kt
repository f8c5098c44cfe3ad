package core

/** A screen that handles the back key itself: handleBack, true when the press is consumed. */
interface BackPressHandler : app.base.BackPressHandler {
    fun handleBack(): Boolean

    override fun handleBackPress(): Boolean = handleBack()
}
