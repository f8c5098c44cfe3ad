package app.ble

/** Listens to BleStateStore (Config): onChanged after the stored car values changed. */
typealias BleDataListener = Config
