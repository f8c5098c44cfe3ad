package defects

/**
 * The defects screen's reactions, picked by kind: 0 the car was set: its defects are loaded;
 * 1 the defects arrived: they are mapped into the list.
 */
class ItemSource(val viewModel: DefectsViewModel, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> viewModel.loadDefects()
            else -> if (value != null) viewModel.loadDefects()
        }
    }
}
