/*
 * Restarts the owner's countdown: cancels any running timer, stores a newly started one for
 * duration, then publishes startDate.
 */
package app.callbacks

import java.util.Date

// 重新启动倒计时，并记录开始时间
class StartTimerAction(
    val owner : CarViewModel,
    val startDate: Date,
    val duration: Long) : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) {
        owner.countDownTimer?.cancel()
        owner.countDownTimer = CarCountDownTimer(
            duration,
            owner,
            0
        ).start()
        owner.timerStart.value = startDate
    }
}
