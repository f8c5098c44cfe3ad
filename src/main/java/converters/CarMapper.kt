package converters

import com.google.gson.Gson

/**
 * The database's converter for the JSON columns (Car.boxInfo and menuLink, CarDetail.menuLink,
 * CarProperties.properties and location, CarCapabilities.boxProperties). The insert adapters and
 * loaders check that their DAO holds one, then write and read the text through [jsonLazy].
 */
class CarMapper {
    companion object {
        /**
         * One Gson for every JSON column, made on first use.
         */
        @JvmField
        val jsonLazy: Lazy<Gson> = lazy { Gson() }
    }
}
