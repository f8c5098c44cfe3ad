package app.media

import com.prirotor.app.entity.car.PrivateSettingModel
import java.util.Date

/**
 * PUT privateSetting: private mode of the car [private] (set or not) until [validTo]; a validTo of
 * now ends it.
 */
class ScheduleToggleTask(val repository: AccountRepository, val carId: Long, val private: Boolean, val validTo: Date?) : () -> Any? {
    override fun invoke(): Any? =
        repository.melrorioApi.updatePrivateSetting(carId, PrivateSettingModel(private, private, validTo))
}
