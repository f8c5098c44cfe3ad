package app.inspect

import app.util.observe
import com.prirotor.app.entity.car.CarPropertiesModel

/**
 * kind picks the branch and fixes the type of value; kind 3 registers kinds 5 to 7.
 */
class ViewModelCallback(val viewModel: PhotoViewModel, val kind: Int) : (Any?) -> Unit { override fun invoke(value: Any?) { when (kind) {
    0 -> {
        val taken = value as Boolean
        if (taken) viewModel.reload()
        viewModel.updateState()
    }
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
