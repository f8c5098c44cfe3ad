package app.inspect

import app.util.observe
import com.prirotor.app.entity.car.CarPropertiesModel

/**
 * Kinds 1 to 7 of ViewModelCallback, moved out unchanged: they act on members no view model of
 * this app has (a toggle, sorting, filter, selected id, a car properties repository), so they stay
 * out of the build.
 */
class ViewModelCallbackKinds(val viewModel: Any?, val kind: Int) : (Any?) -> Unit { override fun invoke(value: Any?) { when (kind) {
    1 -> {
        val enabled = value as Boolean?
        if (enabled == true && viewModel.toggleState.b == false) viewModel.refreshPhotos(false)
        viewModel.toggleState.e(enabled)
    }
    2 -> viewModel.updateState()
    3 -> {
        observe(viewModel.sorting, ViewModelCallback(viewModel, 5))
        observe(viewModel.filter, ViewModelCallback(viewModel, 6))
        observe(viewModel.selectedId, ViewModelCallback(viewModel, 7))
        // First load after the observers are attached.
        viewModel.refreshData(false)
        viewModel.refreshPhotos(false)
    }
    4 -> {
        val properties = viewModel.carProperties.b as CarPropertiesModel?
        if (properties != null) {
            // A missing carId is saved as 0.
            val carId = properties.carId ?: 0L
            viewModel.carPropertiesRepository.saveProperties(
                carId,
                properties.properties,
                properties.location,
                properties.hidden,
                properties.isPrivate,
                properties.dataTime?.time
            )
        }
        // Runs even when there were no properties to save.
        viewModel.onPropertiesSaved()
    }
    5 -> viewModel.applyFilter()
    6 -> { viewModel.applyFilter()
        viewModel.updateState() }
    else -> { viewModel.inspectionRepository.setSelectedId(viewModel.selectedId.b as Long?)
        viewModel.reload()
        viewModel.updateState() } } } }
