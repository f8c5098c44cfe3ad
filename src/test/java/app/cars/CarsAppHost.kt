package app.cars

import app.databinding.CarListBinding2
import app.misc.MiscAppHost
import app.misc.shownRows
import app.ui.list.SummaryViewHolder
import com.prirotor.app.R
import com.prirotor.app.screen.cars.CarsFragment

/** The app started, [login] signed in and the cars list opened from the drawer, as a user reaches it. */
class CarsAppHost(login: String) {
    val host = MiscAppHost().apply {
        signIn(login)
        drawer(R.id.cars)
        waitFor { screen() is CarsFragment }
    }
    val fragment: CarsFragment
        get() = host.screen() as CarsFragment

    val binding: CarListBinding2
        get() = fragment.binding as CarListBinding2

    /** The destination the app shows. */
    val destination: Int?
        get() = host.activity.navController.currentDestination?.id

    /** The shown row of the car, laying the list out first. */
    fun row(carId: Long): SummaryViewHolder? = binding.resultList.shownRows()
        .map { binding.resultList.getChildViewHolder(it) as SummaryViewHolder }.firstOrNull { it.binding.item?.carId == carId }

    /** Opens the row menu of the car (its row's menu button). */
    fun rowMenu(carId: Long) {
        host.waitFor { row(carId) != null }
        row(carId)!!.binding.carContainer.performClick()
        host.idle()
    }

    /** Back from a screen the list opened. */
    fun back() {
        @Suppress("DEPRECATION") host.activity.onBackPressed()
        host.waitFor { host.screen() is CarsFragment }
    }

    fun stop() = host.stop()
}
