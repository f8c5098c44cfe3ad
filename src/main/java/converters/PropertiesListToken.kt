package converters

import app.car3.CarPropertyModel
import com.google.gson.reflect.TypeToken

/**
 * Type of the CarProperties.properties column: a JSON list of car properties.
 */
class PropertiesListToken : TypeToken<List<CarPropertyModel>>()
