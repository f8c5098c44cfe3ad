package app.media

import com.prirotor.app.entity.rest.CarEditBodyModel

/**
 * Requests that send an edited body for one car, picked by kind: 1 PUT cars/{id} with the edited
 * car detail (CarEditBodyModel).
 */
class TripSyncTask(val repository: AccountRepository, val carId: Long, val body: Any?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        1 -> repository.melrorioApi.updateCar(carId, body as CarEditBodyModel)
        else -> throw IllegalArgumentException("TripSyncTask kind $kind")
    }
}
