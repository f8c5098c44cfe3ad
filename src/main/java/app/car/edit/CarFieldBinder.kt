/*
 * Copies the text of an edited settings field into one property of the view model's current
 * CarEditBodyModel, with code choosing the property. Numeric codes parse the text and fall back to
 * a sentinel, text codes store it unchanged, and nothing is written while editBody holds null.
 * Code 6 also sends onItemStart to showToast instead of the default.
 */
package app.car.edit

import app.messaging.ByteUtils
import app.ui2.SettingsEditField
import app.util.parseDouble
import app.util.parseLong
import com.prirotor.app.entity.rest.CarEditBodyModel

internal class CarFieldBinder(
        private val viewModel: CarDetailViewModel,
        private val code: Int): ByteUtils() {
    /**
     * Reports frozen for every code.
     */
    override val isFrozen: Boolean
        get() = true

    override fun onItemStart(item: SettingsEditField) {
        if (code == 6) {
            viewModel.showToast.post(item)
        } else {
            super.onItemStart(item)
        }
    }

    override fun onItemEnd(item: SettingsEditField) {
        // Each branch reads editBody again when the edit ends, so the value lands on whichever
        // body is current at that moment.
        when (code) {
            2 -> {
                val body = viewModel.editBody.value as CarEditBodyModel?
                if (body != null) {
                    // Blank text or a null parse result gives -1.0; for example "62.5" stores 62.5
                    // and "  " stores -1.0.
                    val value = item.hint?.value
                            ?.toString()
                            ?.takeUnless { it.isBlank() }
                            ?.parseDouble() ?: -1.0
                    body.vehicleBatteryCapacity = value
                }
            }
            1 -> {
                val body = viewModel.editBody.value as CarEditBodyModel?
                if (body != null) {
                    // Same pattern as code 2 but with a Long: "400" stores 400, and blank text
                    // stores -1.
                    val value = item.hint?.value
                            ?.toString()
                            ?.takeUnless { it.isBlank() }
                            ?.parseLong() ?: -1L
                    body.vehicleBatteryRangeMax = value
                }
            }
            0 -> {
                val body = viewModel.editBody.value as CarEditBodyModel?
                if (body != null) {
                    // Unlike the other numeric codes there is no fallback, so blank text sets
                    // fuelConsumption to null.
                    val value = item.hint?.value
                            ?.toString()
                            ?.takeUnless { it.isBlank() }
                            ?.parseDouble()
                    body.fuelConsumption = value
                }
            }
            6 -> {
                val body = viewModel.editBody.value as CarEditBodyModel?
                if (body != null) {
                    // Text codes 6, 3, 5 and 4 keep blank strings as they are; only a null hint or
                    // value stores null.
                    val value = item.hint?.value
                            ?.toString()
                    body.fuelNameId = value
                }
            }
            3 -> {
                val body = viewModel.editBody.value as CarEditBodyModel?
                if (body != null) {
                    val value = item.hint?.value
                            ?.toString()
                    body.fullModelName = value
                }
            }
            5 -> {
                val body = viewModel.editBody.value as CarEditBodyModel?
                if (body != null) {
                    val value = item.hint?.value
                            ?.toString()
                    body.parkingSpace = value
                }
            }
            4 -> {
                val body = viewModel.editBody.value as CarEditBodyModel?
                if (body != null) {
                    val value = item.hint?.value
                            ?.toString()
                    body.registrationId = value
                }
            }
            else -> {
                // Codes not listed, such as 7, fill fuelCapacity as a Long, with -1 for blank
                // input.
                val body = viewModel.editBody.value as CarEditBodyModel?
                if (body != null) {
                    val value = item.hint?.value
                            ?.toString()
                            ?.takeUnless { it.isBlank() }
                            ?.parseLong() ?: -1L
                    body.fuelCapacity = value
                }
            }
        }
    }
}
