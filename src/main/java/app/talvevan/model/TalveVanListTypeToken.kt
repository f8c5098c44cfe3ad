package app.talvevan.model

import app.car3.CarPropertyModel
import com.google.gson.reflect.TypeToken as TypeReference2

/**
 * This sub class is needed to hold the class type of the List<CarPropertyModel>.
 * Otherwise, due to Type Erasure, we would NOT have been able to retrieve the Type
 * explicitly:
 *
 * The type System knows that it is a List, but not its generic type.
 */
class TalveVanListTypeToken : TypeReference2<List<CarPropertyModel>>()
