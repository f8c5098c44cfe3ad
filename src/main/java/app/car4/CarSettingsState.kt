package app.car4

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the car settings screen keeps across recreation: the car it shows. */
@Parcelize
class CarSettingsState(val carId: Long? = null) : Parcelable
