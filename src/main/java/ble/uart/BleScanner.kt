package ble.uart

import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * The scanner looking for the car's box (DeviceScanner), as its scan callback sees it.
 */
interface BleScanner {
    /** Stops scanning when Bluetooth or location is off; true when either is. */
    fun checkScanState(): Boolean

    /** Handles one scan result; false when it is not the box looked for. */
    fun handleResult(result: ScanResult): Boolean

    companion object {
        @JvmStatic
        fun handleResult(scanner: BleScanner, result: ScanResult): Boolean = scanner.handleResult(result)
    }
}
