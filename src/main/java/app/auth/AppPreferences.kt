/*
 * Keeps the app's session and active-car state as properties that cache a value in memory and
 * mirror it into SharedPreferences. Most getters load from the store the first time the in-memory
 * field is empty, and most setters write through with apply(), removing the key when given null.
 * Changing or clearing activeCarId also clears the photo cache and currentPhotoSet. Clearing it
 * resets the other active-car properties too, so the car should be changed through that setter.
 * Object values are stored as Gson JSON, and mobile device GUIDs go to a second, separate store.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences
import app.car.clearPhotoCache
import app.http.ServerSettings
import capabilities.CarCapabilities
import app.car3.CarBoxInfoModel
import app.log.AppLogger
import app.util.removeWhitespace
import com.google.gson.Gson
import java.util.Locale
import java.util.UUID

class AppPreferences(val context: Context, private val gson: Gson) {

    /**
     * The main store, built on first use from PreferencesFactory with argument 0. All companion
     * keys except the mobile device GUID prefix are read and written here.
     */
    val preferences: SharedPreferences by lazy { PreferencesFactory(this, 0).invoke() as SharedPreferences }
    /**
     * This one is exposed as a Lazy rather than delegated, so callers go through .value. It is
     * built with argument 1, and setMobileDeviceGuid writes the per-user GUIDs into it.
     */
    val mobilePreferences: Lazy<SharedPreferences> = lazy { PreferencesFactory(this, 1).invoke() as SharedPreferences }

    /**
     * Only the getter assigns this outside the constructor; the setter is private.
     */
    var installId: String? = null
        private set
        get() {
            if (field.isNullOrBlank()) {
                field = preferences.getString(KEY_INSTALL_ID, null)
            }

            // Reached on first launch, or when the stored id is blank. The new UUID is saved, so
            // later reads and later processes get the same id.
            if (field.isNullOrBlank()) {
                field = UUID.randomUUID().toString()
                preferences.edit()
                    .putString(KEY_INSTALL_ID, field)
                    .apply()
            }

            return field ?: ""
        }

    fun getAppVersionName(): String? {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    var activeCarId: Long? = null
        get() {
            // Zero stands for no car. The store is re-read whenever the cache is null or 0, and a
            // stored 0 is turned into null below, so callers never get 0.
            if ((field == null || field == 0L) && preferences.contains(KEY_CAR_ID)) {
                field = preferences.getLong(KEY_CAR_ID, 0L)
            }
            if (field == 0L)
                field = null

            return field
        }
        set(value) {
            // The comparison goes through the getter, so it is against the stored ID. The photo
            // cache and the photo set they went into are cleared on any change, including clearing
            // the car.
            if (activeCarId != value) {
                context.clearPhotoCache()
                currentPhotoSet = null
            }
            // Null and 0 both clear the car, along with the cached name, box info, capabilities,
            // inspection and keyless flags. Each of those setters removes its own key when given
            // null.
            if (value == null || value == 0L) {
                field = null
                activeCarName = null
                activeCarBoxInfo = null
                activeCarCapabilities = null
                activeCarNeedsInspection = null
                activeCarKeylessAllowed = null
                preferences.edit().remove(KEY_CAR_ID).apply()
                return
            }

            field = value
            preferences.edit().putLong(KEY_CAR_ID, value).apply()
        }

    var activeCarName: String? = null
        /**
         * The getter returns only the in-memory value; nothing here loads KEY_CAR_NAME back from
         * the store.
         */
        get
        set(value) {
            if (value == null) {
                field = null
                preferences.edit().remove(KEY_CAR_NAME).apply()
                return
            }

            field = value
            preferences.edit().putString(KEY_CAR_NAME, value).apply()
        }

    var activeCarBoxInfo: CarBoxInfoModel? = null
        get() {
            // Deserialized from JSON on first read. When nothing is stored, Gson returns null for
            // the null string, so the store is checked again on the next read.
            if (field == null) {
                val value = preferences.getString(KEY_CAR_BOX_INFO, null)
                field = gson.fromJson(value, CarBoxInfoModel::class.java)
            }
            return field
        }
        set(value) {
            if (value == null) {
                field = null
                preferences.edit().remove(KEY_CAR_BOX_INFO).apply()
                return
            }

            field = value
            preferences.edit().putString(KEY_CAR_BOX_INFO, gson.toJson(value)).apply()
        }

    var activeCarCapabilities: CarCapabilities? = null
        get() {
            if (field == null) {
                val value = preferences.getString(KEY_CAR_CAPABILITIES, null)
                // Same lazy JSON load as activeCarBoxInfo.
                field = gson.fromJson(value, CarCapabilities::class.java)
            }
            return field
        }
        set(value) {
            if (value == null) {
                field = null
                preferences.edit().remove(KEY_CAR_CAPABILITIES).apply()
                return
            }

            field = value
            preferences.edit().putString(KEY_CAR_CAPABILITIES, gson.toJson(value)).apply()
        }

    var activeCarNeedsInspection: Boolean? = null
        get
        set(value) {
            if (value == null) {
                field = null
                preferences.edit().remove(KEY_CAR_NEEDS_INSPECTION).apply()
                return
            }

            // An unchanged value skips the write. Null always removes the key, even when it is
            // already null.
            if (value == field)
                return
            field = value
            preferences.edit().putBoolean(KEY_CAR_NEEDS_INSPECTION, value).apply()
        }

    var activeCarRequestsTakeover: Boolean? = null
        get() {
            // Unlike the inspection and keyless flags, this flag is reloaded from the store. The
            // contains() check keeps an absent key as null instead of false.
            if (field == null && preferences.contains(KEY_CAR_REQUESTS_TAKEOVER)) {
                field = preferences.getBoolean(KEY_CAR_REQUESTS_TAKEOVER, false)
            }
            return field
        }
        set(value) {
            if (value == null) {
                field = null
                preferences.edit().remove(KEY_CAR_REQUESTS_TAKEOVER).apply()
                return
            }

            if (value == field)
                return
            field = value
            preferences.edit().putBoolean(KEY_CAR_REQUESTS_TAKEOVER, value).apply()
        }

    var activeCarKeylessAllowed: Boolean? = null
        get
        set(value) {
            if (value == null) {
                field = null
                preferences.edit().remove(KEY_CAR_KEYLESS_ALLOWED).apply()
                return
            }

            if (value == field)
                return
            field = value
            preferences.edit().putBoolean(KEY_CAR_KEYLESS_ALLOWED, value).apply()
        }

    /**
     * Memory only: assigning this does not persist it. isBackgroundEnabled fills it from the store
     * when it is null.
     */
    var backgroundEnabled: Boolean? = null

    val isBackgroundEnabled: Boolean
        get() {
            if (backgroundEnabled == null) {
                // Defaults to true when the key was never written.
                val value = preferences.getBoolean(KEY_BACKGROUND_ENABLED, true)
                backgroundEnabled = value
            }

            return backgroundEnabled == true
        }

    /**
     * Held only in memory, so it is lost when the process ends; setAuthState assigns it as well.
     */
    var accessToken: String? = null

    var accessTokenExpiration: Long? = null
        set(value) {
            field = value

            // The raw value, even a non-positive one, stays in memory, and only a positive value
            // is stored. For example, setting -1 keeps -1 in the field but removes the key.
            val correctedValue = if (value != null && value <= 0L) null else value

            if (correctedValue != null) {
                preferences.edit().putLong(KEY_ACCESS_TOKEN_EXPIRATION, correctedValue).apply()
            } else {
                preferences.edit().remove(KEY_ACCESS_TOKEN_EXPIRATION).apply()
            }
        }

    fun setRefreshTokenExpiration(value: Long?) {
        if (value == null) {
            preferences.edit().remove(KEY_REFRESH_TOKEN_EXPIRATION).apply()
            return
        }

        // There is no in-memory copy. As with accessTokenExpiration, 0 or a negative value removes
        // the key.
        val correctedValue = if (value <= 0L) null else value

        if (correctedValue != null) {
            preferences.edit().putLong(KEY_REFRESH_TOKEN_EXPIRATION, correctedValue).apply()
        } else {
            preferences.edit().remove(KEY_REFRESH_TOKEN_EXPIRATION).apply()
        }
    }

    var pushId: String? = null
        get() {
            if (field == null)
                field = preferences.getString(KEY_PUSH_ID, null)

            return field
        }
        set(value) {
            // Null clears only the memory copy and leaves the stored id in place, so the next get
            // reloads it.
            field = value
            if (value == null)
                return

            preferences.edit().putString(KEY_PUSH_ID, value).apply()
        }

    var refreshToken: String? = null

    var lastReportedVersion: String? = null
        set(value) {
            // Written through to the store, but null leaves the stored version in place. No getter
            // reads this key back.
            field = value
            if (value == null)
                return

            preferences.edit().putString(KEY_LAST_REPORTED_VERSION, value).apply()
        }

    var currentPhotoSet: Long? = null
        set(value) {
            // Logs every call, then skips the write when the value is unchanged; null removes the
            // key.
            AppLogger.logger.log("currentPhotoSet set($value)")
            if (field == value)
                return

            field = value
            if (value == null) {
                preferences.edit().remove(KEY_CURRENT_PHOTO_SET).apply()
                return
            }

            preferences.edit().putLong(KEY_CURRENT_PHOTO_SET, value).apply()
        }

    var carSlot: Int? = null
    var carRevision: Int? = null
    var carVersion: Int? = null

    var darkMode: DarkMode? = null
        get() {
            if (field == null) {
                // A missing key reads as code 1, and a code matching no DarkMode entry falls back
                // to AUTO. The result is then cached for later reads.
                val mode = preferences.getInt(KEY_DARK_MODE, 1)
                field = DarkMode.entries.firstOrNull { it.code == mode } ?: DarkMode.AUTO
            }

            return field ?: DarkMode.LIGHT
        }
        private set


    var mobileDeviceGuid: String? = null

    fun setMobileDeviceGuid(userGuid: String, mobileDeviceGuid: String) {
        AppLogger.logger.log("setMobileDeviceGuid(userGuid: " + userGuid + ", mobileDeviceGuid: " + mobileDeviceGuid + ")")
        this.mobileDeviceGuid = mobileDeviceGuid

        if (mobileDeviceGuid != null) {
            // The key is the prefix plus userGuid after removeWhitespace, with a lowercase first
            // character title-cased under English rules, then trimmed. For example, a cleaned
            // "abc" gives "MobileDeviceGUID_Abc", so each user gets one key whatever the case of
            // that first letter.
            mobilePreferences.value.edit()
                .putString(KEY_MOBILE_DEVICE_GUID_PREFIX + userGuid.removeWhitespace()?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ENGLISH) else it.toString() }?.trim(), mobileDeviceGuid)
                .apply()
        }
    }

    /**
     * The signed-in user's GUID, kept in memory; AuthorizationProvider also stores it under
     * "CurrentUserGUID".
     */
    var currentUserGuid: String? = null

    /** The OAuth client id of the app (ServerSettings.clientId). */
    fun clientId(): String = ServerSettings.clientId

    /**
     * Goes through the activeCarId getter, so it loads the stored ID and maps 0 to null;
     * selectedCarId does the same.
     */
    fun currentCarId(): Long? = activeCarId

    /** The last choices of the dashboard's private and transport mode dialogs (their listeners store them). */
    @JvmField var privateModeSelectionTurnOff: Int? = null
    @JvmField var privateModeSelectionTurnOn: Int? = null
    @JvmField var transportModeSelection: Int? = null
    val selectedCarId: Long? get() = activeCarId

    /**
     * The id of the next push notification shown, also its tap's request code. The last one given is
     * stored, so that a notification shown after the process restarted takes neither the id nor the
     * tap of one still shown.
     */
    @Synchronized
    fun nextNotificationId(): Int {
        // Starts at 1 when nothing is stored. apply() updates the in-memory map at once, so the
        // next call, serialized by @Synchronized, reads the new value. Past Int.MAX_VALUE the
        // Kotlin addition wraps to a negative id.
        val id = preferences.getInt(KEY_LAST_NOTIFICATION_ID, 0) + 1
        preferences.edit().putInt(KEY_LAST_NOTIFICATION_ID, id).apply()
        return id
    }

    /** Clears (or sets) the memory-only accessToken cache. */
    fun setAuthState(value: String?) {
        accessToken = value
    }

    /**
     * Preference key names. Renaming one leaves any value saved under the old name unread.
     */
    companion object {
        private const val KEY_BACKGROUND_ENABLED = "BackgroundEnabled"
        private const val KEY_ACCESS_TOKEN_EXPIRATION = "AccessTokenExpiration"
        private const val KEY_REFRESH_TOKEN_EXPIRATION = "RefreshTokenExpiration"
        private const val KEY_CAR_ID = "ActiveCarId"
        private const val KEY_CAR_NAME = "ActiveCarName"
        private const val KEY_CAR_BOX_INFO = "ActiveCarBoxInfo"
        private const val KEY_CAR_CAPABILITIES = "ActiveCarCapabilities"
        private const val KEY_CAR_NEEDS_INSPECTION = "ActiveCarNeedsInspection"
        private const val KEY_CAR_REQUESTS_TAKEOVER = "ActiveCarRequestsTakeover"
        private const val KEY_CAR_KEYLESS_ALLOWED = "ActiveCarKeylessAllowed"
        private const val KEY_DARK_MODE = "DarkMode"
        private const val KEY_PUSH_ID = "PushID"
        private const val KEY_CURRENT_PHOTO_SET = "CurrentPhotoSet"
        private const val KEY_LAST_REPORTED_VERSION = "LastReportedVersion"
        private const val KEY_INSTALL_ID = "InstallId"
        private const val KEY_MOBILE_DEVICE_GUID_PREFIX = "MobileDeviceGUID_"
        private const val KEY_LAST_NOTIFICATION_ID = "LastNotificationId"
    }
}
