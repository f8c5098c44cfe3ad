/*
 * Handles a failed settings item by posting to navigateHome either the car's log-book URI joined
 * with its correction query, or null.
 */
package app.car.edit

import app.car2.CarDetailView
import app.messaging.ByteUtils
import app.ui2.SettingsEditField

internal class AddressBinder(
        private val source: CarDetailView,
        private val viewModel: CarDetailViewModel): ByteUtils() {
    override fun onItemFailed(item: SettingsEditField) {
        if (!source.isLegacyCarUser) {
            // Missing parts count as empty, so if both are null the joined string is "", which is
            // blank, and null is posted.
            viewModel.navigateHome.post((source.logBookUri ?: "")
                    .plus(source.logBookCorrectionQuery ?: "")
                    .takeUnless { it.isBlank() })
        } else {
            viewModel.navigateHome.post(null)
        }
    }
}
