package core

import android.os.Parcelable
import app.base.NavigateUpHandler

/**
 * A screen's configuration: its layout, toolbar icon, the view model's state when nothing was
 * saved, its view model, and its own handling of the toolbar's up button (handleUp, true when the
 * press is consumed).
 */
interface ScreenConfig : NavigateUpHandler {
    fun layoutRes(): Int

    fun iconRes(): Int

    fun persistedState(): Parcelable

    fun currentViewModel(): Any

    fun handleUp(): Boolean

    override fun handleNavigateUp(): Boolean = handleUp()
}
