package app.media

import com.prirotor.app.entity.rest.SubscriptionBodyModel
import com.prirotor.app.entity.rest.UnsecureBodyModel
import model.SecureBodyModel

/**
 * The requests and cache reads about one car, picked by kind: 1 cached properties, 2 PUT
 * subscription (all properties), 4 GET damage, 8 cached detail, 9 GET detail, 12 PUT secure,
 * 13 cached capabilities, 14 GET capability, 16 PUT unsecure.
 */
class CarCommandTask(val repository: AccountRepository, val carId: Long, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val api = repository.melrorioApi
        val database = repository.database
        return when (kind) {
            1 -> database.carPropertiesDao().loadItem(carId)
            2 -> api.updateSubscription(carId, SubscriptionBodyModel())
            4 -> api.getDamages(carId)
            8 -> database.carDetailDao().loadItem(carId)
            9 -> api.getCarDetail(carId)
            12 -> api.updateSecure(carId, SecureBodyModel())
            13 -> database.carCapabilitiesDao().loadItem(carId)
            14 -> api.getCapability(carId)
            16 -> api.updateUnsecure(carId, UnsecureBodyModel())
            else -> throw IllegalArgumentException("CarCommandTask kind $kind")
        }
    }
}
