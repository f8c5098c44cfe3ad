package app.common

import android.os.Parcelable

/**
 * A screen outside the navigation graph (a bottom sheet) whose view model's parameter is its
 * state: the state saved before a recreation, else its starting state (SwitchedLambda 14).
 */
interface UiStateFragment {
    val uiState: Parcelable
}
