package app.media

/**
 * The log book requests of one car over a period, picked by kind: 0 GET rides/car/{id} (the trips
 * and their total distance), 1 GET fuels/car/{id} (the refuelings). from and to are the period's
 * bounds in whole seconds since the epoch, as text.
 */
class MonthTripsTask(
    val repository: AccountRepository,
    val carId: Long,
    val from: String,
    val to: String,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        val api = repository.melrorioApi
        return when (kind) {
            0 -> api.getTrips(carId, from, to)
            1 -> api.getRefuelings(carId, from, to)
            else -> throw IllegalArgumentException("MonthTripsTask kind $kind")
        }
    }
}

/** CarResponseCallback's name for the refuelings request (kind 1). */
typealias TripsFetcher = MonthTripsTask
