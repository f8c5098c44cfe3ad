package com.prirotor.app.entity.reservation

import app.reservation.ReservationViewModel

/**
 * One row of the reservations list as reservation_item's binding reads it, built from a
 * ReservationModel by ReservationDataMapper: [id] is the reservation's id, [title] the car, the
 * [subtitle] its time span, [status] the state and [price] the driver's name. A tap on the row
 * (through [viewModel]) makes the reserved car ([carId]) the active one; the row's menu opens the
 * reservation's [link].
 */
class Reservation(
    val id: Long?,
    val carId: Long?,
    val title: String?,
    val subtitle: String?,
    val price: String?,
    val status: String?,
    val imageUrl: String?,
    val fallbackImageId: Int?,
    val link: String?,
    val viewModel: ReservationViewModel?,
) {
    override fun toString(): String = "Reservation(id=$id, carId=$carId, title=$title, subtitle=$subtitle, status=$status)"
}
