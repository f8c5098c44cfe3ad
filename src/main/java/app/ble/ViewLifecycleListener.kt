package app.ble

/**
 * A screen listening to the car's stored values (BleStateStore): a change of the values refreshes
 * the selected car ([onCarSelectedRefresh]); [onResumeEmpty] is called when it resumes without a
 * car.
 */
interface ViewLifecycleListener : Config {
    fun onCarSelectedRefresh()

    fun onResumeEmpty()

    override fun onChanged() = onCarSelectedRefresh()
}
