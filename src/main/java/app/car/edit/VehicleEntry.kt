package app.car.edit

import com.prirotor.app.entity.car.CarModel

/** An entry of the car list (GET cars) as the car detail keeps it. */
typealias VehicleEntry = CarModel
