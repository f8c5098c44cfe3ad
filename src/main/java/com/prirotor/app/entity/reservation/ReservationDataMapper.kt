package com.prirotor.app.entity.reservation

import app.car2.CarTypes
import app.core.Localization
import app.reservation.ReservationViewModel
import com.prirotor.app.R
import java.text.DateFormat
import java.util.Date

/**
 * Turns the server's reservations into the rows of the reservations list: the car's name, the
 * time span in the device's short date and time format, the state's label and the car type's icon
 * (the server sends no image).
 */
class ReservationDataMapper {

    fun map(model: ReservationModel, localization: Localization, viewModel: ReservationViewModel?): Reservation =
        Reservation(
            id = model.idReservation,
            carId = model.idCar,
            title = model.carDisplayName,
            subtitle = timeSpan(model.timeFrom, model.timeTo),
            price = model.driverName,
            status = stateLabel(model.state, localization),
            imageUrl = null,
            fallbackImageId = CarTypes.getCarTypeIconRes(model.carTypeIco) ?: R.drawable.car_sedan,
            link = model.link,
            viewModel = viewModel,
        )

    fun map(models: List<ReservationModel>, localization: Localization, viewModel: ReservationViewModel?): List<Reservation> =
        models.map { map(it, localization, viewModel) }

    private fun timeSpan(from: Date?, to: Date?): String? {
        if (from == null && to == null) return null
        val format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        return "${from?.let(format::format) ?: ""} – ${to?.let(format::format) ?: ""}"
    }

    private fun stateLabel(state: ReservationModel.State?, localization: Localization): String? = when (state) {
        ReservationModel.State.Pending -> localization.get(R.string.reservation_state_pending)
        ReservationModel.State.Approved -> localization.get(R.string.reservation_state_approved)
        else -> null
    }
}
