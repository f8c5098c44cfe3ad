package app.sorting

import app.car.KoinDefinitionFactory as ModuleDefinitions
import app.car2.CarView
import com.prirotor.app.entity.car.CarModel

/**
 * The cars in the order the app lists them: by title, then by subtitle (the collated, lowercased
 * comparators 1 and 0 of the app's definitions).
 */
fun List<CarModel>.sortPhotoList(): List<CarModel> =
    sortedWith(Comparator<CarModel> { a, b -> ModuleDefinitions(1).invoke(a, b) as Int }
        .thenComparator { a, b -> ModuleDefinitions(0).invoke(a, b) as Int })

/** The car list's rows in the same order: by title, then by subtitle (comparators 3 and 2). */
fun List<CarView>.sortedCarViews(): List<CarView> =
    sortedWith(Comparator<CarView> { a, b -> ModuleDefinitions(3).invoke(a, b) as Int }
        .thenComparator { a, b -> ModuleDefinitions(2).invoke(a, b) as Int })
