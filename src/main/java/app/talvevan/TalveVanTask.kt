package app.talvevan

import app.media.AccountRepository
import com.prirotor.app.entity.rest.TripSettingBodyModel

/**
 * The trip settings' requests about one car, picked by kind: 0 GET cars/{id}/rideSetting, 1 GET
 * cars/{id}/driver, 2 GET cars/{id}/generalCodelist, 3 PUT cars/{id}/rideSetting with body.
 */
class TalveVanTask(
    val repository: AccountRepository,
    val carId: Long,
    val kind: Int,
    val body: TripSettingBodyModel? = null
) : () -> Any? {
    override fun invoke(): Any? {
        val api = repository.melrorioApi
        return when (kind) {
            0 -> api.getRideSetting(carId)
            1 -> api.getDrivers(carId)
            2 -> api.getGeneralCodelist(carId)
            3 -> api.updateRideSetting(carId, body ?: TripSettingBodyModel())
            else -> throw IllegalArgumentException("TalveVanTask kind $kind")
        }
    }
}
