package converters

import app.car3.CarCapabilityModel
import com.google.gson.reflect.TypeToken

/**
 * Type of the CarCapabilities.boxProperties column: a JSON list of capability flags.
 */
class BoxPropertiesListToken : TypeToken<List<CarCapabilityModel>>()
