package app.about

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the about screen keeps across recreation: nothing, its items are rebuilt. */
@Parcelize
class AboutSavedState : Parcelable

/** The about view model's parameter (Koin definition 22) is the screen's saved state. */
typealias AboutArgs = AboutSavedState
