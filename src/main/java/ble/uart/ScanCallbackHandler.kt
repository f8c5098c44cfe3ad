package ble.uart

import logging.AppLogger
import no.nordicsemi.android.support.v18.scanner.ScanCallback as k_2
import no.nordicsemi.android.support.v18.scanner.ScanResult as o_2

class ScanCallbackHandler(private val scanner: BleScanner) : k_2() {
    override fun onScanResult(i: Int, result: o_2) {
        AppLogger.logger.verbose("onScanResult($i, $result)")
        BleScanner.handleResult(scanner, result)
        scanner.checkScanState()
    }

    /**
     * Stops at the first result that handleResult returns true for, so the rest of the batch is
     * skipped.
     */
    override fun onBatchScanResults(results: MutableList<o_2>) {
        AppLogger.logger.verbose("onBatchScanResults($results)")
        for (result in results) {
            if (BleScanner.handleResult(scanner, result)) {
                break
            }
        }
        scanner.checkScanState()
    }

    /**
     * A scan failure also rechecks the scan state.
     */
    override fun onScanFailed(i: Int) {
        AppLogger.logger.error("onScanFailed($i)")
        scanner.checkScanState()
    }
}
