package app.auth

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import app.enumutil.EnumOrdinals
import app.keyapi.KeyBuilderApi23
import app.keyspec.KeyBuilder
import app.logging.AppLogger
import app.securestore.SecureKey
import app.securestore.SecurePreferences

/**
 * Kind 0 gives the plain "SettingsProvider" file. Any other kind gives secure preferences.
 */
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
                val builder = KeyBuilder(provider.context.applicationContext)
                // Any exception while building the key or the store, including these argument
                // checks, ends in the fallback below.
                if (EnumOrdinals.ordinal(1) != 0) {
                    throw IllegalArgumentException("Unsupported scheme: " + "AES256_GCM")
                }
                val sdkInt = Build.VERSION.SDK_INT
                // On API 23 and above, a KeyGenParameterSpec already set on the builder is
                // rejected before the scheme is set.
                if (sdkInt >= 23 && (builder.keyGenParameterSpec as KeyGenParameterSpec?) != null) {
                    throw IllegalArgumentException("KeyScheme set after setting a KeyGenParamSpec")
                }
                builder.keyScheme = 1
                // Below API 23, the key is made from the alias alone.
                val key = if (sdkInt >= 23) {
                    KeyBuilderApi23.build(builder)
                } else {
                    SecureKey(builder.keyAlias as String, null)
                }

                SecurePreferences.create(provider.context, key)
            } catch (e: Exception) {
                AppLogger.e(e, "Failed to get secure preferences, falling back to unsecure")
                // The fallback file name differs from kind 0, so the two stores never share
                // entries.
                provider.context.getSharedPreferences("SecureSettingsProviderFallback", Context.MODE_PRIVATE)
            }
        }
    }
}
