package app.media

import com.prirotor.app.entity.car.TransportSettingModel
import java.util.Date

/** The timed requests about one car, by kind: 0 PUT transportSetting (transport mode until [until]). */
class ScheduleTask(val repository: AccountRepository, val carId: Long, val until: Date?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> repository.melrorioApi.updateTransportSetting(carId, TransportSettingModel(until))
        else -> throw IllegalArgumentException("ScheduleTask kind $kind")
    }
}
