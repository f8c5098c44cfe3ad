/*
 * Reads the current car id, car list, properties, detail, options and alternatives from the view
 * model and passes them in that order to CarDetailFormBuilder, so a call made while any of them is
 * null does nothing.
 */
package app.car.edit

internal class CombineLoader(private val viewModel: CarDetailViewModel) {
    fun load() {
        val car = viewModel.carId.value
        val cars = viewModel.carList.value
        val props = viewModel.carProperties.value
        val detail = viewModel.carDetail.value
        val places = viewModel.options.value
        val fuelTypes = viewModel.alternatives.value
        val task = CarDetailFormBuilder(viewModel)
        // The form is built only once every source has a value.
        if (car != null && cars != null && props != null && detail != null &&
                places != null && fuelTypes != null) {
            task(car, cars, props, detail, places, fuelTypes)
        }
    }
}
