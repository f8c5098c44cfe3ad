/*
 * Passes each scan result to BleScanner.handleResult and re-checks the scan state after every
 * callback, including failures.
 */
package ble.uart

import logging.AppLogger
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult

class ScanCallbackHandler(private val scanner: BleScanner) : ScanCallback() {
    override fun onScanResult(i: Int, result: ScanResult) {
        AppLogger.logger.verbose("onScanResult($i, $result)")
        BleScanner.handleResult(scanner, result)
        scanner.checkScanState()
    }

    override fun onBatchScanResults(results: MutableList<ScanResult>) {
        AppLogger.logger.verbose("onBatchScanResults($results)")
        for (result in results) {
            // In a batch, handling stops at the first result for which handleResult returns true,
            // and later results are skipped.
            if (BleScanner.handleResult(scanner, result)) {
                break
            }
        }
        scanner.checkScanState()
    }

    override fun onScanFailed(i: Int) {
        AppLogger.logger.error("onScanFailed($i)")
        scanner.checkScanState()
    }
}
