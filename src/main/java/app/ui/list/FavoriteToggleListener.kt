/*
 * Handles a car popup menu choice. Kind 0 toggles the car's favorite flag. Any other kind fetches
 * the car with closeEvent when it is the selected car, and otherwise queues a deferred call with
 * code 0. The favorite path updates the in-memory FavoriteModel list first, creating the list or
 * the entry if missing. It then launches FavoriteSetter on the IO dispatcher without waiting and
 * gives the list to a view-model callback. The popup is dismissed in every case.
 */
package app.ui.list

import android.widget.PopupWindow
import app.car2.CarView
import app.cars.DeferredViewModelCall
import app.cars.ViewModelCallback
import app.auth.FavoriteSetter
import app.auth.FavoritesLoader
import app.listener.ItemSelectListener
import app.popup.PopupMenuItem
import com.prirotor.app.entity.favorites.FavoriteModel
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FavoriteToggleListener(val car: CarView, val window: PopupWindow, val kind: Int) : ItemSelectListener {

    override fun onItemClick(popupMenuItem: PopupMenuItem) {
        val car = this.car
        when (this.kind) {
            0 -> {
                val viewModel = car.listener
                if (viewModel != null) {
                    // This is the new value, the inverse of the current flag. For example, a car
                    // that is a favorite now sends false.
                    val isFavorite = !car.isFavorite
                    val provider = viewModel.favoritesProvider
                    val favoriteModels = provider.favoriteModels
                    val id = car.carId
                    var favoriteModel: FavoriteModel? = null
                    // A linear search picks the first entry with entityType "car" and this id. Any
                    // later duplicates are left unchanged.
                    if (favoriteModels != null) {
                        val it = favoriteModels.iterator()
                        while (it.hasNext()) {
                            val element = it.next()
                            if (element.entityType == "car" && element.entityId == id) {
                                favoriteModel = element
                                break
                            }
                        }
                    }
                    // When nothing matches, a new entry is appended, and the list is created first
                    // if it is null. The callback below then sees the change.
                    if (favoriteModel == null) {
                        favoriteModel = FavoriteModel(entityType = "car", entityId = id, isFavorite = isFavorite)
                        if (provider.favoriteModels == null) {
                            provider.favoriteModels = ArrayList()
                        }

                        provider.favoriteModels?.add(favoriteModel)
                    }
                    favoriteModel.isFavorite = isFavorite
                    val dispatcher = Dispatchers.IO
                    // The launch is not joined, so the local list already holds the new flag
                    // before FavoriteSetter finishes.
                    CoroutineScope(dispatcher).launch(block = FavoriteSetter(provider, id, isFavorite))
                    val callbackHandler = ViewModelCallback(viewModel, 0)
                    val list = provider.favoriteModels
                    // When the list is present, the callback runs at once on the calling thread.
                    // Otherwise FavoritesLoader is launched on IO and is given the same callback.
                    if (list != null) {
                        callbackHandler.invoke(list)
                    } else {
                        CoroutineScope(dispatcher).launch(block = FavoritesLoader(provider, callbackHandler))
                    }
                }
            }
            else -> {
                val viewModel2 = car.listener
                if (viewModel2 != null) {
                    val selectedCarId = viewModel2.settingsProvider.selectedCarId
                    // A null selectedCarId counts as a different car, so the call is queued.
                    if (selectedCarId != null && selectedCarId == car.carId) {
                        viewModel2.fetchCar(car, viewModel2.closeEvent)
                    } else {
                        viewModel2.bluetoothProvider.enqueue(false, DeferredViewModelCall(viewModel2, car, 0))
                    }
                }
            }
        }
        this.window.dismiss()
    }
}
