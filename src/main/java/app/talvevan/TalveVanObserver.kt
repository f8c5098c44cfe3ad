package app.talvevan

/**
 * Reacts to the trip settings' state, picked by kind: 0 a car id was set (tripId), so its settings,
 * drivers and code list are loaded; 1, 2 and 3 the settings, the drivers or the code list arrived,
 * so the dropdowns are rebuilt once all three are there.
 */
class TalveVanObserver(val viewModel: TalveVanViewModel, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val carId = value as Long?
                if (carId != null) {
                    viewModel.load(carId)
                }
            }
            else -> viewModel.scheduleRefresh()
        }
    }
}
