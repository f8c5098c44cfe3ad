package app.cars

import android.widget.PopupWindow
import app.auth.FavoritesProvider
import app.car2.CarView
import app.misc.ServerHost
import app.popup.PopupMenuItem
import app.ui.list.FavoriteToggleListener
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * C2: "Add to favourites" in a car's row menu marks the car in the list, and the mark comes back
 * from the Favorite table for a list opened after a restart (an empty favourites cache).
 */
@RunWith(RobolectricTestRunner::class)
class CarFavouriteTest {
    private val server = ServerHost().apply { token("driver") }

    @After
    fun stop() = server.stop()

    private fun waitFor(condition: () -> Boolean) = server.waitFor(condition)

    private fun newList() =
        GlobalContext.get().get<CarListViewModel> { parametersOf(CarsFragmentArgs(0, 0, 0), CarList(null, null, false)) }

    private fun row(vm: CarListViewModel, id: Long) = (vm.statusLiveData.value as List<*>?)?.map { it as CarView }?.firstOrNull { it.carId == id }

    @Test
    fun favouriteIsShownAndKept() {
        val vm = newList()
        waitFor { row(vm, 102) != null }
        assertFalse(row(vm, 102)!!.isFavorite)

        FavoriteToggleListener(row(vm, 102)!!, PopupWindow(RuntimeEnvironment.getApplication()), 0)
            .onItemSelected(PopupMenuItem("Add to favourites"))
        waitFor { row(vm, 102)?.isFavorite == true }
        assertFalse(row(vm, 101)!!.isFavorite)

        // A restart: nothing cached, the list reads the Favorite table again.
        val provider = GlobalContext.get().get<FavoritesProvider>()
        waitFor {
            var stored = false
            thread { stored = FavoritesProvider(provider.database).apply { loadAll(null) }.isCarFavorite(102) }.join()
            stored
        }
        provider.favoriteModels = null
        val again = newList()
        waitFor { row(again, 102)?.isFavorite == true }
    }
}
