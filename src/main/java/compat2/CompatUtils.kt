/*
 * Bundles unrelated helpers behind one open class that implements many callback interfaces,
 * several of them with empty or constant bodies. The View helpers call newer platform APIs, and on
 * NoSuchMethodError they clear a static flag so that later calls for every view use a fallback.
 * The hidden setFrame method and the mViewFlags field are looked up by reflection once and cached
 * in companion fields. The companion also wraps the Android Keystore: initKeyStore must run before
 * getPrivateKey or decrypt. Each checked failure there is logged under KeyStoreManager and
 * rethrown as M4.d_2 with code 1022.
 */
package compat2

import android.content.Context
import android.graphics.Matrix
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.huawei.wisesecurity.ucs.credential.outer.HACapability
import logging.AppLogger
import strings.StringConcat
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.Provider
import java.security.Signature
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.spec.MGF1ParameterSpec
import java.util.HashMap
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/**
 * Only d reads mode, where 0 selects MessageDigest and any other value selects Signature; the View
 * helpers and the other overrides ignore it.
 */
open class CompatUtils(val mode: Int) : Q1.l_2, HACapability, u2.a_2, X1.d_2, X.c_2,
    a1.f_2, androidx.appcompat.view.menu.y_2, androidx.core.view.y_2,
    androidx.customview.widget.c_2, androidx.customview.widget.d_2, b2.a_2 {

    /**
     * Uses View.transitionAlpha while the shared flag allows it; the first NoSuchMethodError
     * clears the flag, so this call and all later calls, for any view, set plain alpha instead.
     */
    fun setTransitionAlpha(view: View, alpha: Float) {
        if (sTransitionAlphaSupported) {
            try {
                view.transitionAlpha = alpha
            } catch (noSuchMethodError: NoSuchMethodError) {
                sTransitionAlphaSupported = false
                view.alpha = alpha
            }
        } else {
            view.alpha = alpha
        }
    }

    /**
     * Mirrors setTransitionAlpha: after a NoSuchMethodError it falls through to view.alpha, and
     * the cleared flag skips the attempt on later calls.
     */
    fun getTransitionAlpha(view: View): Float {
        if (sTransitionAlphaSupported) {
            try {
                return view.transitionAlpha
            } catch (noSuchMethodError: NoSuchMethodError) {
                sTransitionAlphaSupported = false
            }
        }
        return view.alpha
    }

    /**
     * Looks up the hidden View.setFrame by reflection on the first call only and caches it; if the
     * lookup failed, the method stays null and every call does nothing.
     */
    fun setLeftTopRightBottom(
        v: View, left: Int, top: Int,
        right: Int, bottom: Int
    ) {
        if (!sSetFrameAvailable) {
            try {
                sSetFrameMethod =
                    View::class.java.getDeclaredMethod(
                        "setFrame", Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                sSetFrameMethod!!.setAccessible(true)
            } catch (e: NoSuchMethodException) {
                Log.i(TAG, "Failed to retrieve setFrame method", e)
            }
            // Set even when the lookup failed, so a missing method is not searched for again; a
            // null sSetFrameMethod is what marks the failure.
            sSetFrameAvailable = true
        }
        if (sSetFrameMethod != null) {
            try {
                sSetFrameMethod!!.invoke(v, left, top, right, bottom)
            } catch (e: IllegalAccessException) {
                // Ignore.
            } catch (e: InvocationTargetException) {
                // An exception thrown inside setFrame surfaces as a RuntimeException wrapping its
                // cause, while an access failure is silently dropped.
                throw RuntimeException(e.cause)
            }
        }
    }

    /**
     * Writes visibility straight into the private mViewFlags field without going through
     * View.setVisibility; the field is found once and cached like setFrame, and if it is missing
     * the call does nothing.
     */
    fun setVisibility(
        visibility: Int,
        view: View
    ) {
        if (!sFetchedVisibilityField) {
            try {
                sViewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                sViewFlagsField!!.setAccessible(true)
            } catch (e: NoSuchFieldException) {
                Log.i(TAG, "fetchViewFlagsField: ")
            }
            sFetchedVisibilityField = true
        }
        if (sViewFlagsField != null) {
            try {
                val vf = sViewFlagsField!!.getInt(view)
                // Replace the visibility bits of mViewFlags.
                val newVis = vf and 0xC.inv() or visibility
                sViewFlagsField!!.setInt(view, newVis)
            } catch (ignored: IllegalAccessException) {
            }
        }
    }

    /**
     * Converts matrix in place through the platform call; once a NoSuchMethodError has been seen,
     * this call and every later call leave the matrix unchanged.
     */
    fun transformMatrixToLocal(view: View, matrix: Matrix) {
        if (sTransformMatrixToLocalSupported) {
            try {
                view.transformMatrixToLocal(matrix)
            } catch (e: NoSuchMethodError) {
                sTransformMatrixToLocalSupported = false
            }
        }
    }

    /**
     * Same fallback as transformMatrixToLocal but with its own flag, so losing one method does not
     * disable the other.
     */
    fun transformMatrixToGlobal(view: View, matrix: Matrix) {
        if (sTransformMatrixToGlobalSupported) {
            try {
                view.transformMatrixToGlobal(matrix)
            } catch (e: NoSuchMethodError) {
                sTransformMatrixToGlobalSupported = false
            }
        }
    }

    // Mode 0 creates MessageDigest instances, any other mode Signature instances.
    override fun d(algorithm: String?, provider: Provider?): Any? {
        // With a null provider, the first registered provider that supports algorithm is used; an
        // unsupported algorithm makes getInstance throw NoSuchAlgorithmException.
        when (this.mode) {
            0 -> {
                return if (provider == null) {
                    MessageDigest.getInstance(algorithm)
                } else {
                    MessageDigest.getInstance(algorithm, provider)
                }
            }

            else -> return if (provider == null) {
                Signature.getInstance(algorithm)
            } else {
                Signature.getInstance(algorithm, provider)
            }
        }
    }

    override fun e(container: B3.a_2): Any? {
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }

    override fun f(failure: X.b_2): Any? {
        // Rethrows the given failure as is, so this method never returns normally.
        throw failure
    }

    /**
     * Does nothing with any arguments; the same holds for g, a, onCloseMenu and onEvent below.
     */
    override fun b(first: Int, second: Int, third: Int, fourth: Int) {}

    override fun g(keyBytes: ByteArray, value: Any?, digest: MessageDigest) {
    }

    override fun a(first: Int, second: Int, third: Int, flag: Boolean) {
    }

    /**
     * Always reports false, whatever menu is passed.
     */
    override fun c(menu: androidx.appcompat.view.menu.n_2): Boolean {
        return false
    }

    override fun onCloseMenu(menu: androidx.appcompat.view.menu.n_2?, allMenusAreClosing: Boolean) {}

    override fun onEvent(context: Context, eventName: String?, source: y4.b_2?) {}

    /**
     * The bundle is ignored; the only effect is a debug line when FirebaseCrashlytics logging is
     * enabled at DEBUG.
     */
    override fun n(bundle: Bundle) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    companion object {
        /**
         * Null until initKeyStore succeeds; getPrivateKey and decrypt dereference it with !!, so
         * initKeyStore has to run first.
         */
        var keyStore: KeyStore? = null
        /**
         * Reads the key under the fixed alias with no password, and KeyStore returns null when no
         * entry has that alias; each checked failure is logged and rethrown as M4.d_2 with code
         * 1022.
         */
        fun getPrivateKey(): PrivateKey? {
            try {
                return keyStore!!.getKey("ucs_alias_rootKey", null) as PrivateKey?
            } catch (e: KeyStoreException) {
                g2.v0_2.c(
                    "KeyStoreManager",
                    "getPrivateKey failed, " + e.message
                )
                throw M4.d_2(
                    1022L,
                    "getPrivateKey failed , exception " + e.message
                )
            } catch (e: NoSuchAlgorithmException) {
                g2.v0_2.c(
                    "KeyStoreManager",
                    "getPrivateKey failed, " + e.message
                )
                throw M4.d_2(
                    1022L,
                    "getPrivateKey failed , exception " + e.message
                )
            } catch (e: UnrecoverableKeyException) {
                g2.v0_2.c(
                    "KeyStoreManager",
                    "getPrivateKey failed, " + e.message
                )
                throw M4.d_2(
                    1022L,
                    "getPrivateKey failed , exception " + e.message
                )
            }
        }

        /**
         * Reads two stored strings through P4.a_2.b(context), passing empty-string defaults, and
         * puts them under ETag and If-Modified-Since in a new map on each call.
         */
        fun getCacheHeaders(context: Context?): HashMap<String, String?> {
            val headers =
                HashMap<String, String?>()
            val etag: String? = P4.a_2.b(context)
                .getString("ETag_ucscomponent", "")
            val lastModified: String? = P4.a_2.b(context)
                .getString("Last-Modified_ucscomponent", "")
            headers.put("ETag", etag)
            headers.put("If-Modified-Since", lastModified)
            return headers
        }

        /**
         * Does work only while keyStore is null; load(null) readies the Android Keystore, which
         * has no file or password to load from.
         */
        fun initKeyStore() {
            if (keyStore == null) {
                try {
                    keyStore = KeyStore.getInstance("AndroidKeyStore")
                    keyStore!!.load(null)
                    g2.v0_2.g(
                        "KeyStoreManager",
                        "initKeyStore ok"
                    )
                } catch (e: KeyStoreException) {
                    g2.v0_2.c(
                        "KeyStoreManager",
                        "initKeyStore failed, " + e.message
                    )
                    // All four failure types end the same way: logged under KeyStoreManager, then
                    // wrapped in M4.d_2 with code 1022 and the original message.
                    throw M4.d_2(
                        1022L,
                        "initKeyStore failed , exception " + e.message
                    )
                } catch (e: CertificateException) {
                    g2.v0_2.c(
                        "KeyStoreManager",
                        "initKeyStore failed, " + e.message
                    )
                    throw M4.d_2(
                        1022L,
                        "initKeyStore failed , exception " + e.message
                    )
                } catch (e: IOException) {
                    g2.v0_2.c(
                        "KeyStoreManager",
                        "initKeyStore failed, " + e.message
                    )
                    throw M4.d_2(
                        1022L,
                        "initKeyStore failed , exception " + e.message
                    )
                } catch (e: NoSuchAlgorithmException) {
                    g2.v0_2.c(
                        "KeyStoreManager",
                        "initKeyStore failed, " + e.message
                    )
                    throw M4.d_2(
                        1022L,
                        "initKeyStore failed , exception " + e.message
                    )
                }
            }
        }

        // Decrypts the bytes with the key store's private RSA key.
        fun decrypt(bytes: ByteArray): ByteArray? {
            // All decryptions share the companion lock, so concurrent callers run one at a time.
            synchronized(lock) {
                try {
                    val cipher: Cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
                    // OAEP uses SHA-256 for the main digest but SHA-1 for MGF1; the data must have
                    // been encrypted with these same parameters, or doFinal throws
                    // BadPaddingException.
                    val oaepParameterSpec: OAEPParameterSpec = OAEPParameterSpec(
                        "SHA-256",
                        "MGF1",
                        MGF1ParameterSpec.SHA1,
                        PSource.PSpecified.DEFAULT
                    )
                    // The key is fetched through getPrivateKey on every call rather than being
                    // cached.
                    cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(), oaepParameterSpec)
                    cipher.update(bytes)
                    // For RSA, update only buffers the input, and doFinal returns the whole
                    // plaintext.
                    return cipher.doFinal()
                } catch (e: NoSuchAlgorithmException) {
                    g2.v0_2.c(
                        "KeyStoreManager",
                        "doDecrypt failed, " + e.message
                    )
                    throw M4.d_2(
                        1022L,
                        "doDecrypt failed , exception " + e.message
                    )
                } catch (e: InvalidKeyException) {
                    g2.v0_2.c(
                        "KeyStoreManager",
                        "doDecrypt failed, " + e.message
                    )
                    throw M4.d_2(
                        1022L,
                        "doDecrypt failed , exception " + e.message
                    )
                } catch (e: NoSuchPaddingException) {
                    g2.v0_2.c(
                        "KeyStoreManager",
                        "doDecrypt failed, " + e.message
                    )
                    throw M4.d_2(
                        1022L,
                        "doDecrypt failed , exception " + e.message
                    )
                } catch (e: BadPaddingException) {
                    g2.v0_2.c(
                        "KeyStoreManager",
                        "doDecrypt failed, " + e.message
                    )
                    throw M4.d_2(
                        1022L,
                        "doDecrypt failed , exception " + e.message
                    )
                } catch (e: IllegalBlockSizeException) {
                    g2.v0_2.c("KeyStoreManager", "doDecrypt failed, " + e.message)
                    throw M4.d_2(
                        1022L,
                        "doDecrypt failed , exception " + e.message
                    )
                } catch (e: InvalidAlgorithmParameterException) {
                    g2.v0_2.c("KeyStoreManager", "doDecrypt failed, " + e.message)
                    throw M4.d_2(
                        1022L,
                        "doDecrypt failed , exception " + e.message
                    )
                }
            }
        }


        /**
         * Passes the owner's default creation extras when it has them, otherwise
         * CreationExtras.Empty, but always uses the given factory instead of the owner's default
         * one.
         */
        fun createViewModelProvider(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory): ViewModelProvider {
            val extras: CreationExtras =
                if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
            return ViewModelProvider(owner.viewModelStore, factory, extras)
        }

        // Logs the message, replacing the part between the markers with "[BINARY]".
        fun logLongMessage(message: String) {
            // Without the marker the message is logged unchanged; otherwise start falls back to 0
            // and end falls back to the message length when a lookup fails, so the replaced span
            // is at most the whole message.
            if (message.contains("")) {
                val start = message.indexOf("").takeIf { it > 0 }
                    ?: message.indexOf("").takeIf { it >= 0 }
                    ?: 0

                val end = message.lastIndexOf("").takeIf { it > 0 } ?: message.length

                AppLogger.logger.log(
                    StringConcat.concat(
                        message.substring(0, start),
                        "[BINARY]",
                        message.substring(end, message.length)
                    )
                )
            } else {
                AppLogger.logger.log(message)
            }

        }

        /**
         * Log tag used by setLeftTopRightBottom and setVisibility.
         */
        private const val TAG: String = "ViewUtilsApi19"

        val lock: Any = Object()

        @Volatile
        var instance: CompatUtils? = null

        /**
         * Process-wide capability flags and cached reflection handles, shared by every CompatUtils
         * instance.
         */
        var sTransitionAlphaSupported = true
        var sSetFrameMethod: Method? = null
        var sSetFrameAvailable = false
        var sViewFlagsField: Field? = null
        var sFetchedVisibilityField = false
        var sTransformMatrixToGlobalSupported = true
        var sTransformMatrixToLocalSupported = true
    }
}
