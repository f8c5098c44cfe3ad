package app.auth

/** What the Bluetooth connection asks of the app (carbridge.AppBridge), under this package's name. */
typealias AppBridge = carbridge.AppBridge
