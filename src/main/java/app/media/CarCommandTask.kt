package app.media

import com.prirotor.app.entity.rest.SubscriptionBodyModel
import com.prirotor.app.entity.rest.UnsecureBodyModel
import model.SecureBodyModel

/**
 * The requests and cache reads about one car, picked by kind: 1 cached properties, 2 PUT
 * subscription (all properties), 4 GET damage, 8 cached detail, 9 GET detail, 12 PUT secure,
 * 13 cached capabilities, 14 GET capability, 16 PUT unsecure; for the car detail: 6 GET parking
 * places, 15 DELETE avatar, 19 GET fuel types; for the log book: 20 GET ride (carId holds the
 * ride's id); for the inspection: 3 GET return requirements, 5 GET damage link, 10 GET
 * takeover requirements; for the dashboard: 0 POST sos (distress), 7 DELETE transportSetting
 * (transport mode off), 11 GET privateSetting.
 */
class CarCommandTask(val repository: AccountRepository, val carId: Long, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val api = repository.melrorioApi
        val database = repository.database
        return when (kind) {
            0 -> api.sendSos(carId, SecureBodyModel())
            1 -> database.carPropertiesDao().loadItem(carId)
            2 -> api.updateSubscription(carId, SubscriptionBodyModel())
            3 -> api.getReturnRequirements(carId)
            4 -> api.getDamages(carId)
            7 -> api.deleteTransportSetting(carId)
            11 -> api.getPrivateSetting(carId)
            5 -> api.getCarDamageLink(carId)
            6 -> api.getPlaces(carId, false)
            8 -> database.carDetailDao().loadItem(carId)
            9 -> api.getCarDetail(carId)
            10 -> api.getTakeoverRequirements(carId)
            12 -> api.updateSecure(carId, SecureBodyModel())
            13 -> database.carCapabilitiesDao().loadItem(carId)
            14 -> api.getCapability(carId)
            15 -> api.deleteCarAvatar(carId)
            16 -> api.updateUnsecure(carId, UnsecureBodyModel())
            19 -> api.getFuelTypes(carId)
            20 -> api.getRide(carId)
            else -> throw IllegalArgumentException("CarCommandTask kind $kind")
        }
    }
}
