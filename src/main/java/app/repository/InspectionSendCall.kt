package app.repository

import app.media.AccountRepository
import com.prirotor.app.entity.rest.InspectionBodyModel

/**
 * Sends a finished inspection of car carId (its photo set and the checked agreements): kind 0
 * PUT cars/{id}/takeover, any other kind PUT cars/{id}/return.
 */
class InspectionSendCall(
    val repository: AccountRepository,
    val carId: Long,
    val model: InspectionBodyModel,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> repository.melrorioApi.updateTakeover(carId, model)
        else -> repository.melrorioApi.updateReturn(carId, model)
    }
}
