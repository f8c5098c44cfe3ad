/*
 * One class implements many unrelated interfaces, and the classId given at construction decides
 * how several overrides behave: log routing, which crypto factory is created, toString text, and
 * whether profile-install results are logged. The network methods turn a NetworkRequest into an
 * HTTP request and hand it to the companion sendRequest, which copies status, headers and body
 * into a NetworkResponse. encrypt and decrypt delegate to AesGcmKeyStore and report every failure
 * as an empty string rather than throwing. The secondary constructor always produces classId 18,
 * whatever arguments it receives.
 */
package app.security2

import action.ActionSupplier
import android.content.Context
import android.util.Log
import app.bridge.DatabaseCallback
import app.core2.CallbackHandler
import app.http.ClientBuilder
import app.http.HeaderUtils
import app.http.HttpClient2
import app.http.MediaType
import app.http.internal.BytesRequestBody
import app.http.internal.HexUtils
import app.http.internal.MediaTypeParser
import app.http.internal.TimeUtils
import app.report.ReportSource
import appcontext.AppContextHolder
import applog.LogUtil
import cipher.SecurityCipher
import com.google.crypto.tink.internal.q
import com.google.firebase.components.ComponentRegistrar
import com.huawei.wisesecurity.ucs.credential.outer.GrsCapability
import com.huawei.wisesecurity.ucs.credential.outer.HACapability
import com.huawei.wisesecurity.ucs.credential.outer.NetworkCapability
import com.huawei.wisesecurity.ucs.credential.outer.NetworkRequest
import com.huawei.wisesecurity.ucs.credential.outer.NetworkResponse
import compat2.LogAdapter
import engine.CryptoEngine
import grs.GrsUrlResolver
import httprequest.RequestBuilder
import keystore.AesGcmKeyStore
import logging.LogLevel
import model.ModelState
import profile.ProfileInstallListener
import registry.RegisteredComponent
import java.io.IOException
import java.io.Serializable
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import kotlin.text.Charsets

// classId selects which of the implemented behaviours this shared instance exposes.
class CapabilityAdapter(@JvmField val classId: Int) : ProfileInstallListener, ActionSupplier, HACapability, SecurityCipher,
    GrsCapability, NetworkCapability, ModelState, CryptoEngine, LogAdapter {

    companion object {
        @JvmField
        var instance: CapabilityAdapter? = null

        @JvmStatic
        fun logAtLevel(level: LogLevel, message: String) {
        }

        /**
         * A new client is built on every call. Because redirects are turned off, a redirect status
         * comes back as the response code rather than being followed. Non-2xx codes are returned
         * normally; only IOExceptions are logged, under the UCSSignHelper tag, and then rethrown.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun sendRequest(request: q): NetworkResponse {
            val builder = ClientBuilder()
            val unit = TimeUnit.MILLISECONDS
            // Both the call timeout and the connect timeout take the value checkDuration returns
            // for 10000 ms, which is 10 seconds in the given unit.
            builder.callTimeout = TimeUtils.checkDuration(10000L, unit)
            builder.connectTimeout = TimeUtils.checkDuration(10000L, unit)
            builder.followRedirects = false
            val httpClient = HttpClient2(builder)
            return try {
                val response = httpClient.newCall(request).execute()
                val networkResponse = NetworkResponse()
                networkResponse.setCode(response.code)
                networkResponse.setHeaders(response.headers.toMultimap())
                val body = response.body
                // With no response body, the NetworkResponse body is never set, so callers must
                // handle a response that carries only a code and headers.
                if (body != null) {
                    networkResponse.setBody(body.bytes())
                }
                networkResponse
            } catch (e: IOException) {
                LogUtil.error("UCSSignHelper", "UCS http failed by exception")
                throw e
            }
        }
    }

    /**
     * Context, name and callback are all ignored; the instance is always built with classId 18.
     */
    constructor(context: Context, name: String?, callback: DatabaseCallback) : this(18)

    private fun noOp(tag: String?, message: String?) {
    }

    private fun reset() {
    }

    override fun accept(value: Any?) {
    }

    /**
     * Missing input and thrown exceptions both end in "", so an empty result can mean bad input or
     * failed decryption. For example, decrypt(null, "k") logs the null message and returns "".
     */
    override fun decrypt(content: String?, alias: String?): String? {
        if (!alias.isNullOrEmpty() && !content.isNullOrEmpty()) {
            return try {
                AesGcmKeyStore.decrypt(alias, content)
            } catch (e: Exception) {
                LogUtil.critical("AesSecurityCipher", "AesGcmKS decrypt failed")
                ""
            }
        }
        LogUtil.error("AesSecurityCipher", "decrypt alias or content is null")
        return ""
    }

    private fun handleResult(code: Int, response: Serializable?) {
    }

    /**
     * Content over 4096 characters, counted in UTF-16 units by String.length, is refused. A
     * 4096-character string is encrypted, while a 4097-character one logs "too long" and returns
     * "".
     */
    override fun encrypt(content: String?, alias: String?): String? {
        val message: String
        if (!alias.isNullOrEmpty() && !content.isNullOrEmpty()) {
            if (content.length <= 4096) {
                return try {
                    AesGcmKeyStore.encrypt(alias, content)
                } catch (e: Exception) {
                    LogUtil.critical("AesSecurityCipher", "AesGcmKS encrypt failed")
                    ""
                }
            }
            message = "encrypt text is too long"
        } else {
            message = "encrypt alias or content is null"
        }
        LogUtil.error("AesSecurityCipher", message)
        return ""
    }

    @Throws(IOException::class)
    override fun get(request: NetworkRequest): NetworkResponse {
        request.getUrl()
        val builder = RequestBuilder()
        builder.url(request.getUrl())
        builder.headers(HeaderUtils.fromMap(request.getHeaders()))
        return sendRequest(q(builder))
    }

    override fun initConfig(first: Int, second: Int) {
    }

    /**
     * classId 1 suppresses this message, and every other id logs it.
     */
    override fun logCompressedProfile() {
        if (classId != 1) {
            Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
        }
    }

    fun log(level: LogLevel, message: String) {
        if (LogLevel.NONE.compareTo(level) <= 0) {
            logAtLevel(level, message)
        }
    }

    fun logDebugMessage(message: String) {
        this.log(LogLevel.DEBUG, message)
    }

    /**
     * For classId 11, debug output is dropped entirely, while e, i and w send it through LogUtil;
     * all other ids use android.util.Log at the matching level.
     */
    override fun d(tag: String, message: String) {
        if (classId != 11) {
            Log.d(tag, message)
        }
    }

    override fun e(tag: String, message: String) {
        if (classId == 11) {
            LogUtil.error(tag, message)
        } else {
            Log.e(tag, message)
        }
    }

    override fun i(tag: String, message: String) {
        if (classId == 11) {
            LogUtil.info(tag, message)
        } else {
            Log.i(tag, message)
        }
    }

    @Throws(IOException::class)
    override fun post(request: NetworkRequest): NetworkResponse {
        request.getUrl()
        var mediaType: MediaType? = try {
            MediaTypeParser.parse("application/json; charset=utf-8")
        } catch (e: IllegalArgumentException) {
            null
        }
        val body: String = request.getBody()
        var charset: Charset = Charsets.UTF_8
        if (mediaType != null) {
            val declaredCharset = MediaType.charsetOf(mediaType)
            if (declaredCharset == null) {
                // No charset declared: append utf-8 to the media type.
                mediaType = try {
                    MediaTypeParser.parse("$mediaType; charset=utf-8")
                } catch (e: IllegalArgumentException) {
                    null
                }
            } else {
                charset = declaredCharset
            }
        }
        // Length counts encoded bytes, not characters: "é" is one character but two bytes in
        // UTF-8, so the request body length is 2.
        val byteArray = body.toByteArray(charset)
        val length = byteArray.size
        HexUtils.checkOffsetAndCount(byteArray.size.toLong(), 0L, length.toLong())
        val bytesRequestBody = BytesRequestBody(mediaType, length, byteArray)
        val builder = RequestBuilder()
        builder.url(request.getUrl())
        builder.headers(HeaderUtils.fromMap(request.getHeaders()))
        builder.method("POST", bytesRequestBody)
        return sendRequest(q(builder))
    }

    override fun synGetGrsUrl(serviceName: String?, key: String?): String? {
        // The app-wide context from AppContextHolder is used rather than any caller-supplied one.
        return GrsUrlResolver.resolve(AppContextHolder.getContext(), serviceName, key)
    }

    override fun toString(): String {
        // classId 7 gives "EmptyAction", 8 gives "EmptyConsumer", and any other id falls back to
        // Object's default class@hash form.
        return if (classId == 7) {
            "EmptyAction"
        } else {
            if (classId == 8) "EmptyConsumer" else super.toString()
        }
    }

    override fun w(tag: String, message: String) {
        if (classId == 11) {
            LogUtil.warn(tag, message)
        } else {
            Log.w(tag, message)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun wrapComponents(componentRegistrar: ComponentRegistrar): List<RegisteredComponent> {
        val result = ArrayList<RegisteredComponent>()
        for (component in componentRegistrar.components as List<RegisteredComponent>) {
            var current = component
            val name = current.name
            if (name != null) {
                val factory = CallbackHandler(4, name, current)
                current = RegisteredComponent(
                    name,
                    current.providedInterfaces,
                    current.dependencies,
                    current.instantiation,
                    current.type,
                    factory,
                    current.publishedEvents
                )
            }
            result.add(current)
        }
        return result
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun createCryptoInstance(algorithm: String, provider: Provider?): Any {
        if (classId == 25) {
            return if (provider == null) Cipher.getInstance(algorithm) else Cipher.getInstance(algorithm, provider)
        } else if (classId == 26) {
            return if (provider == null) KeyAgreement.getInstance(algorithm) else KeyAgreement.getInstance(algorithm, provider)
        } else if (classId == 27) {
            return if (provider == null) KeyFactory.getInstance(algorithm) else KeyFactory.getInstance(algorithm, provider)
        } else if (classId == 28) {
            return if (provider == null) KeyPairGenerator.getInstance(algorithm) else KeyPairGenerator.getInstance(algorithm, provider)
        } else {
            return if (provider == null) Mac.getInstance(algorithm) else Mac.getInstance(algorithm, provider)
        }
    }

    override fun onEvent(context: Context?, event: String?, bundle: ReportSource) {
        com.huawei.location.lite.common.report.a_2.c().d(1, event, bundle.build())
    }

    /**
     * These idle callbacks only log a warning and change no state; the timeout value is ignored.
     */
    override fun onIdle() {
        LogUtil.warn("IdleModel", "current model is idle,do nothing")
    }

    override fun onExit() {
        LogUtil.warn("IdleModel", "current model is idle,do nothing")
    }

    override fun onIdleTimeout(timeout: Long) {
        LogUtil.warn("IdleModel", "current model is idle,do nothing")
    }

    override fun onInstallResult(result: Int, data: Serializable?) {
        // classId 1 turns all result logging off. Codes 9 and any unlisted value map to an empty
        // message.
        if (classId != 1) {
            val logMessage = when (result) {
                1 -> "RESULT_INSTALL_SUCCESS"
                2 -> "RESULT_ALREADY_INSTALLED"
                3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                4 -> "RESULT_NOT_WRITABLE"
                5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                7 -> "RESULT_IO_EXCEPTION"
                8 -> "RESULT_PARSE_EXCEPTION"
                10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                else -> ""
            }
            // For codes 6, 7 and 8, data is cast to Throwable and logged as the error's cause, so
            // it must be null or a Throwable. A different Serializable throws ClassCastException
            // here.
            if (result == 6 || result == 7 || result == 8) {
                Log.e("ProfileInstaller", logMessage, data as Throwable?)
            } else {
                Log.d("ProfileInstaller", logMessage)
            }
        }
    }
}
