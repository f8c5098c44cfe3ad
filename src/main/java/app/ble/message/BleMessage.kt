package app.ble.message

/** The box's message as PhotoTaskFunction kind 7 names it: ProviderHost kind 7 (framing, CRC, AES IV). */
typealias BleMessage = app.encoding.ProviderHost
