package L5

/** The reservations screen's view model and saved state under the names its fragment imports. */
typealias ReservationViewModel = app.reservation.ReservationViewModel

typealias ReservationListGroup = reservations.ReservationGroup
