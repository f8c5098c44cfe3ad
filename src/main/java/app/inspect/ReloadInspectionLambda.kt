package app.inspect

/**
 * Refresh inspection buttons after the inspection data has been loaded
 */
class ReloadInspectionLambda(private val viewModel: PhotoViewModel) {

    /**
     * This is a suspend entry point, launched on the main dispatcher after inspection data is
     * mapped.
     */
    suspend operator fun invoke() {
        viewModel.updateButtons()
    }

}
