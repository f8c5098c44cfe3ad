package app.talvevan.model

import app.car3.CarPropertyModel
import com.google.gson.reflect.TypeToken as TypeReference2

/**
 * Holds the generic type of a List<CarPropertyModel>, which is lost to type erasure otherwise.
 */
class CarPropertyListTypeToken : TypeReference2<List<CarPropertyModel>>()
