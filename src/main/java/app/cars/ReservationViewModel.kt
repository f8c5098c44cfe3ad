package app.cars

/** The reservations screen's view model (app.reservation.ReservationViewModel). */
typealias ReservationViewModel = app.reservation.ReservationViewModel
