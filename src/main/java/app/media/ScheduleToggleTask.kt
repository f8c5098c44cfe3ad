package app.media

import com.prirotor.app.entity.car.PrivateSettingModel
import java.util.Date

/**
 * PUT privateSetting: private mode of the car set or not until [validTo]. The dialog's turn-off
 * branch sends its flag with a [validTo] of now: a [validTo] that has passed turns it off.
 */
class ScheduleToggleTask(val repository: AccountRepository, val carId: Long, val private: Boolean, val validTo: Date?) : () -> Any? {
    override fun invoke(): Any? {
        val on = private && (validTo == null || validTo.after(Date()))
        return repository.melrorioApi.updatePrivateSetting(carId, PrivateSettingModel(on, on, validTo))
    }
}
