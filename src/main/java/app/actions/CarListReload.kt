package app.actions

import app.callbacks.CarCallback
import com.prirotor.app.app.MainActivity
import http.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * After the cars could not be loaded from the server, the stored cars stand in for them: they go
 * to [callback] on the main thread as the answer would have.
 */
class CarListReload(private val callback: CarCallback, private val activity: MainActivity, private val carId: Long) {
    suspend fun invoke() {
        val cars = activity.authRepository.database.carDao().loadAll()
        withContext(Dispatchers.Main) {
            callback.onSuccess(ApiResponse(cars, null))
        }
    }
}
