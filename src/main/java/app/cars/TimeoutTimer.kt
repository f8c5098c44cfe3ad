package app.cars

import android.os.CountDownTimer
import app.car.edit.CarDetailViewModel
import app.car4.CarSettingsViewModel
import app.inspect.PhotoViewModel

class TimeoutTimer(
    val target: Any,
    val kind: Int,
) : CountDownTimer(30000L, 30000L) {
    override fun onTick(l: Long) {
        // Only the end of the countdown is handled
    }
    override fun onFinish() {
        when (kind) {
            0 -> {
                (target as CarListViewModel)
                target.loadCars(true)
            }
            1 -> {
                (target as PhotoViewModel)
                target.loadCar(true)
            }
            2, 3 -> timeoutTimerBleKinds(target, kind)
            4 -> {
                (target as CarDetailViewModel)
                target.reset()
            }
            else -> {
                (target as CarSettingsViewModel)
                target.errorEvent.setValue(null)
                target.updateServiceMode(true)
                target.countDownTimer?.cancel()
                // Kind 5 re-arms itself. The old timer is cancelled and a new 30 s one started, so
                // this repeats until countDownTimer is cancelled.
                target.countDownTimer = TimeoutTimer(target, 5).start()
            }
        }
    }
}
