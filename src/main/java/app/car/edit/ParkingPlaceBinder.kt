/*
 * Binds the parking-place field: a failure posts the item to showLoading, a start posts it to
 * showError, and the end writes the parsed place id into the current CarEditBodyModel.
 */
package app.car.edit

import app.car2.CarDetailView
import app.messaging.ByteUtils
import app.ui2.SettingsEditField
import app.util.parseLong
import com.prirotor.app.entity.rest.CarEditBodyModel

internal class ParkingPlaceBinder(
        carDetail: CarDetailView,
        private val viewModel: CarDetailViewModel): ByteUtils() {
    /**
     * Fixed at construction from whether the car detail has a parking-place GPS value.
     */
    override val isFrozen: Boolean = carDetail.parkingPlaceGps == null
    override fun onItemFailed(item: SettingsEditField) {
        viewModel.showLoading.post(item)
    }

    override fun onItemStart(item: SettingsEditField) {
        viewModel.showError.post(item)
    }

    override fun onItemEnd(item: SettingsEditField) {
        val body = viewModel.editBody.value as CarEditBodyModel?
        if (body != null) {
            // There is no blank check here; a null hint, value or parse result stores -1.
            val value = item.hint?.value
                    ?.toString()
                    ?.parseLong() ?: -1L
            body.parkingPlaceId = value
        }
    }
}
