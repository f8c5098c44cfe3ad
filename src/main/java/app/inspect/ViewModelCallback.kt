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
    // Kinds 1 to 7 act on another screen's view model (ViewModelCallbackKinds, not built).
    } } }
