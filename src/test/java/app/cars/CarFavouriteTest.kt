package app.cars

import android.view.View
import app.auth.FavoritesProvider
import app.misc.popupTexts
import app.misc.tapPopup
import com.prirotor.app.R
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * C2: "Add to favourites" in a car's row menu marks the car's row, the menu then offers to remove
 * it, and the mark is stored in the Favorite table.
 */
@RunWith(RobolectricTestRunner::class)
class CarFavouriteTest {
    private val cars = CarsAppHost("driver")
    private val host = cars.host

    @After
    fun stop() = cars.stop()

    private fun marked(carId: Long) = cars.row(carId)?.binding?.badgeIcon?.visibility == View.VISIBLE

    @Test
    fun favouriteIsShownAndStored() {
        host.waitFor { cars.row(102) != null && cars.row(101) != null }
        assertEquals(false, marked(102))

        cars.rowMenu(102)
        host.tapPopup(host.app.getString(R.string.add_favorite))
        host.waitFor { marked(102) }
        assertEquals(false, marked(101))
        cars.rowMenu(102)
        assertTrue(host.app.getString(R.string.remove_favorite) in host.popupTexts())

        // What a later start reads: the Favorite table.
        val database = GlobalContext.get().get<FavoritesProvider>().database
        host.waitFor {
            var stored = false
            thread { stored = FavoritesProvider(database).apply { loadAll(null) }.isCarFavorite(102) }.join()
            stored
        }
    }
}
