/*
 * Derives key bytes from three string components and a salt, keeps one lazily opened
 * SharedPreferences instance, and adds small Bundle and byte extensions. deriveKey XORs the byte
 * forms of the three components position by position into a character array. It then passes that
 * array, with the salt and the size in bits, to KeyDerivation, with a flag that matches the logged
 * hash name. getPrefs fills the public prefs field once, under the object's lock.
 */
package app.security

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import androidx.datastore.preferences.protobuf.o0_2
import app.crypto.KeyDerivation
import app.logging.DebugLogger
import kotlin.experimental.xor

object KeyStoreUtil {

    private const val PREFS_NAME = "ucs.sdk"

    var prefs: SharedPreferences? = null

    fun deriveKey(
        component1: String,
        component2: String,
        component3: String,
        salt: ByteArray,
        keySizeBytes: Int,
        useSha256: Boolean
    ): ByteArray {
        val bytes1 = o0_2.g(component1)
        val bytes2 = o0_2.g(component2)
        val bytes3 = o0_2.g(component3)

        // Only the first minLen bytes of each component are used, so lengths 20, 18 and 32 give 18
        // characters. A minimum under 16, or a salt under 16 bytes, throws
        // IllegalArgumentException.
        var minLen = minOf(bytes1.size, bytes2.size, bytes3.size)

        require(minLen >= 16 && salt.size >= 16) { "key length must be more than 128bit." }

        val chars = CharArray(minLen)
        for (i in 0 until minLen) {
            chars[i] = (bytes1[i] xor bytes2[i] xor bytes3[i]).toChar()
        }

        // The size is passed in bits, so 32 bytes becomes 256.
        val keySizeBits = keySizeBytes * 8

        return if (!useSha256) {
            DebugLogger.debug("BaseKeyUtil", "exportRootKey: sha1")
            KeyDerivation.derive(
                chars,
                salt,
                keySizeBits,
                false
            )
        } else {
            DebugLogger.debug("BaseKeyUtil", "exportRootKey: sha256")
            // SHA-256 derivation runs only from API 26; below that the method logs a warning and
            // returns an empty array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                KeyDerivation.derive(
                    chars,
                    salt,
                    keySizeBits,
                    true
                )
            } else {
                DebugLogger.warning("PBKDF2", "system version not high than 26")
                byteArrayOf()
            }
        }
    }

    @Synchronized
    fun getPrefs(context: Context): SharedPreferences {
        // The lock and the null check mean the preferences are opened only once. A value assigned
        // to prefs from outside is returned unchanged.
        if (prefs == null) {
            prefs = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                    // From API 24 the file is kept in device-protected storage, which can be read
                    // before the user first unlocks the device.
                    val deviceContext = context.createDeviceProtectedStorageContext()
                    deviceContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                }
                else -> {
                    context.applicationContext
                        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                }
            }
        }
        return prefs!!
    }

    /**
     * Signed bytes above -65 lie outside 0x80 to 0xBF, the UTF-8 continuation range: 0xC3 (-61)
     * gives true, and 0xBF (-65) gives false.
     */
    fun Byte.isNotContinuationByte(): Boolean = this > -65

    fun Bundle.putNullString(key: String) {
        this.putString(key, null)
    }

    fun Bundle.putBundle(key: String, bundle: Bundle) {
        this.putBundle(key, bundle)
    }

    fun Bundle.putStringList(key: String, values: List<String>) {
        // A list that is already an ArrayList is stored as it is; any other list is copied into a
        // new ArrayList first.
        val arrayList = values as? ArrayList<String> ?: ArrayList(values)
        this.putStringArrayList(key, arrayList)
    }
}
