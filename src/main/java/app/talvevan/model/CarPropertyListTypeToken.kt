package app.talvevan.model

import app.car3.CarPropertyModel
import app.reflect.TypeReference2

/**
 * Holds the generic type of a List<CarPropertyModel>, which is lost to type erasure otherwise.
 */
class CarPropertyListTypeToken : TypeReference2<List<CarPropertyModel>>()
