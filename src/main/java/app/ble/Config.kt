package app.ble

/** Listens to BleStateStore: called after the stored car values changed. */
interface Config {
    fun onChanged()
}
