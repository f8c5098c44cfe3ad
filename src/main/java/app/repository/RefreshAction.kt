package app.repository

import app.media.AccountRepository

/**
 * The list requests of the reservations and help screens, picked by kind: 0 GET reservations (all
 * of the user's), 1 GET manual/link (the help screen's links), 4 GET reservation/link.
 */
class RefreshAction(val repository: AccountRepository, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> repository.melrorioApi.getReservations(true)
        1 -> repository.melrorioApi.getManualLinks()
        4 -> repository.melrorioApi.getReservationLinks()
        else -> throw IllegalArgumentException("RefreshAction kind $kind")
    }
}
