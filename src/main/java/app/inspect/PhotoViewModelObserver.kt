package app.inspect

import androidx.lifecycle.Observer

/**
 * The inspection's reactions, picked by kind: 1 the network came back: what is missing is loaded
 * and the photos taken are uploaded; 2 loading started or ended: the buttons follow; 3 the car was
 * set: its defects, requirements and properties are loaded; 4 the car's properties changed: its
 * state is built again; 5 defects or requirements arrived: they are mapped into the lists; 6 the
 * photo set arrived: the photos taken are uploaded into it.
 */
class PhotoViewModelObserver(val viewModel: PhotoViewModel, val kind: Int) : (Any?) -> Unit, Observer<Any?> {

    override fun invoke(value: Any?) {
        when (kind) {
            1 -> if (viewModel.networkProvider.isConnected()) {
                viewModel.syncPhotos(false)
                viewModel.uploadTakenPhotos()
            }
            2 -> viewModel.updateButtons()
            3 -> if (value != null) {
                viewModel.syncPhotos(false)
                viewModel.loadCar(false)
            }
            4 -> viewModel.refreshState()
            5 -> if (value != null) viewModel.updateUiState()
            else -> if (value != null) viewModel.uploadTakenPhotos()
        }
    }

    override fun onChanged(value: Any?) = invoke(value)
}
