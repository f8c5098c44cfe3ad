package app.car

import app.sorting.sortPhotoList
import com.prirotor.app.entity.car.CarModel

/** The cars in the order the app lists them (see app.sorting.sortPhotoList). */
fun sortPhotoList(cars: List<CarModel?>): List<CarModel> = cars.filterNotNull().sortPhotoList()
