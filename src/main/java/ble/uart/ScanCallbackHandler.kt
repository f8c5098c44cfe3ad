package ble.uart

import g7.k_2
import g7.o_2
import logging.AppLogger

class ScanCallbackHandler(private val scanner: BleScanner) : k_2() {
    override fun c(i: Int, result: o_2) {
        AppLogger.logger.verbose("onScanResult($i, $result)")
        BleScanner.handleResult(scanner, result)
        scanner.checkScanState()
    }

    /**
     * Stops at the first result that handleResult returns true for, so the rest of the batch is
     * skipped.
     */
    override fun a(results: ArrayList<o_2>) {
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
    override fun b(i: Int) {
        AppLogger.logger.error("onScanFailed($i)")
        scanner.checkScanState()
    }
}
