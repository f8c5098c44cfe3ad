package models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The saved state of a screen that keeps nothing. */
@Parcelize
class EmptyModel : Parcelable
