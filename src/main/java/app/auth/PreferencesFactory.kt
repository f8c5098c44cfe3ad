/*
 * Builds a SharedPreferences for SettingsProvider. Kind 0 opens the plain "SettingsProvider" file,
 * and any other kind opens the encrypted "SecureSettingsProvider" store.
 */
package app.auth

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.logging.AppLogger

class PreferencesFactory(
    val settingsProvider: SettingsProvider,
    val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> settingsProvider.context.getSharedPreferences("SettingsProvider", Context.MODE_PRIVATE)
        else -> {
            val provider = settingsProvider
            // Secure preferences with an AES256_GCM key; plain preferences when that fails
            try {
                // Any exception while building the key or the store ends in the fallback below.
                val key = MasterKey.Builder(provider.context.applicationContext)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()

                // Key names are encrypted with AES256_SIV and values with AES256_GCM.
                EncryptedSharedPreferences.create(
                    provider.context,
                    "SecureSettingsProvider",
                    key,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            } catch (e: Exception) {
                AppLogger.e(e, "Failed to get secure preferences, falling back to unsecure")
                // The fallback is a separate file, so values written there are not seen once the
                // encrypted store opens again, and the reverse also holds.
                provider.context.getSharedPreferences("SecureSettingsProviderFallback", Context.MODE_PRIVATE)
            }
        }
    }
}
