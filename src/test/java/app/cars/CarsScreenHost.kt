package app.cars

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CarListBinding2
import app.ui.list.SummaryViewHolder
import com.prirotor.app.R
import com.prirotor.app.screen.cars.CarsFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Records where a screen navigates to; no fragment is shown for the destination. */
@Navigator.Name("fragment")
class RecordingNavigator : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

/** The cars screen in an activity, its navigation going to a NavController over the app's graph. */
class CarsScreenHost {
    val nav = NavHostController(RuntimeEnvironment.getApplication()).apply {
        navigatorProvider.addNavigator(RecordingNavigator())
        setGraph(R.xml.nav_graph)
        navigate(R.id.carsFragment)
    }
    val fragment = CarsFragment().apply { arguments = Bundle() }

    init {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        Navigation.setViewNavController(fragment.requireView(), nav)
    }

    val list: RecyclerView
        get() = (fragment.binding as CarListBinding2).resultList

    /** The shown row of the car, laying the list out first. */
    fun row(carId: Long): SummaryViewHolder? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it) as SummaryViewHolder? }
            .firstOrNull { it.binding.item?.carId == carId }
    }
}
