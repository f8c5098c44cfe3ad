package app.car2

import com.prirotor.app.entity.car.CarModel

/** The car type's name, list icon and map marker (CarTypes), by the car's type code. */
fun CarModel.Companion.getCarTypeNameRes(carType: String?): Int = CarTypes.getCarTypeTitleRes(carType)

fun CarModel.Companion.getCarTypeIconRes(carType: String?): Int? = CarTypes.getCarTypeIconRes(carType)

fun CarModel.Companion.getCarTypeImageRes(carType: String?): Int? = CarTypes.getCarTypeMarkerRes(carType)
