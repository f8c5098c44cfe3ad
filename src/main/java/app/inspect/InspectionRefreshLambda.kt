/*
 * Invoking it as a suspend function just runs viewModel.updateButtons().
 */
package app.inspect

/**
 * Refresh inspection buttons
 */
class InspectionRefreshLambda(private val viewModel: PhotoViewModel) {

    suspend operator fun invoke() {
        viewModel.updateButtons()
    }

}
