/*
 * Cancels any running owner countdown, then clears timerStart and the timer reference.
 */
package app.callbacks

class StopTimerAction(val owner : CarViewModel) : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) {
        owner.countDownTimer?.cancel()
        owner.timerStart.value = null
        owner.countDownTimer = null
    }
}
