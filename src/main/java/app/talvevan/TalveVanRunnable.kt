package app.talvevan

/** Posted work of the trip settings, picked by kind: 1 rebuild the dropdowns (validateAll). */
class TalveVanRunnable(val viewModel: TalveVanViewModel, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> viewModel.validateAll()
            else -> throw IllegalArgumentException("TalveVanRunnable kind $kind")
        }
    }
}
