/*
 * Hosts several unrelated roles in one class. The role is picked by an integer kind, set in a
 * constructor or passed to init: a connectivity monitor (0), a dashboard permission result (1),
 * two config decryptors (2 and 3), a request tracker (8) and an SDM location provider (9), plus an
 * object constructor lookup and a log thread starter. Every role reuses the same three untyped
 * fields, primary, secondary and flag, each with its own meaning. So a method only works on an
 * instance whose fields were filled as it expects; otherwise it fails at a cast. flag mostly acts
 * as a done-once guard for key derivation, thread start and SDM start. The companion creates
 * shared instances lazily under a lock.
 */
package app.encoding

import app.callbacks.DashboardRunnable
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.screen.dashboard.DashboardFragment
import compat.PermissionCompat
import android.os.Looper
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import alloc.ClassTask
import app.messaging.KeyCrypto
import classes.ClassFinder
import common.ModernConnectivityMonitor
import construct.TypedFactory
import android.location.LocationListener
import android.os.Build
import com.huawei.location.sdm.Sdm
import factories.DefaultFactory
import failures.MessageHolder
import hmslog.HmsLog
import keys.HexCodec
import keys.KeyMaterial
import listeners.LocationRequestListener
import reflection.ReflectionHelper
import requests.TrackedRequest
import resource.ResourceReader
import suppliers.CachedSupplier
import tasks.ContextHolder
import text.StringHelper
import typeref.TypeReference2
import wrappers.SdmHolder
import java.io.UnsupportedEncodingException
import java.lang.reflect.Constructor
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.security.GeneralSecurityException
import java.security.spec.InvalidKeySpecException
import java.util.EnumMap
import java.util.EnumSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.CopyOnWriteArrayList
import location.ListenerRecord
import location.LocationDispatcher

/**
 * ProviderHost's kinds that are library code: 0 Glide's connectivity monitor, 2 and 3 AGConnect's
 * encrypted config values (PBKDF2 key from /code/code1..4), 4 Gson's constructor lookup, 5
 * Huawei location's log thread, 8 Glide's request tracker and 9 Huawei's SDM location provider.
 * They are written on copies and obfuscated names (com.google.gson.internal.n_2,
 * com.huawei.location.e_2, keys.*, tasks.*, ...) with no public counterpart, the Huawei SDK is not
 * served, and nothing in the app builds these kinds. Also kind 1, app code no caller ever reached:
 * the dashboard's location permission result (expectedBackground, the background permission
 * actually requested in primary); it calls DashboardFragment/DashboardViewModel members that exist
 * nowhere (setRequestingPermission, refreshLocationStatus, updateLocationUi). The dashboard's
 * permissions.PermissionRequest now plays this role. Out of the build (tools/left-out.txt).
 */
internal class ProviderHostOtherKinds {
    /**
     * Set by each constructor; decrypt branches on it, taking 2 as the resource-reader path and
     * any other value as the KeyMaterial path.
     */
    @JvmField
    val kind: Int
    /**
     * Untyped slot whose meaning depends on the role: the monitor for kind 0, the ResourceReader
     * for kind 2, the derived key for kind 3 once decrypt ran, the weak request set for kind 8,
     * the SdmHolder or null for kind 9, the log thread after startThread and the creator map in
     * getConstructor.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Second untyped slot: the listener set for kind 0, the fragment for kind 1, the derived key
     * for kind 2, the KeyMaterial for kind 3, the strong request set for kind 8 and the listener
     * records for kind 9.
     */
    @JvmField
    var secondary: Any? = null
    /**
     * For kinds 2 and 3 it records that key derivation was tried, even if it failed. It also
     * records that startThread ran and that kind 9 started SDM. For kind 1 it holds
     * expectedBackground, and in getConstructor it chooses the ClassTask fallback over an error
     * creator.
     */
    @JvmField
    var flag: Boolean = false

    /**
     * Only kinds 8 and 9 are set up here and any other value does nothing, so init must run before
     * clearAndRemove or requestLocationUpdates touch those collections.
     */
    fun init(kind: Int) {
        when (kind) {
            8 -> {
                // The set is backed by a WeakHashMap, so a request held only here can be garbage
                // collected; secondary holds requests strongly, and clearAndRemove checks both.
                primary = Collections.newSetFromMap(WeakHashMap<TrackedRequest, Boolean>())
                secondary = HashSet<TrackedRequest>()
            }
            9 -> {
                primary = null
                // Copy-on-write, so the loop in removeListener iterates a snapshot while
                // requestLocationUpdates may add records.
                secondary = CopyOnWriteArrayList<ListenerRecord>()
                flag = false
                // SDM is used only when its class is found at run time; otherwise primary stays
                // null and requestLocationUpdates refuses every request.
                if (ClassFinder.find("com.huawei.location.sdm.Sdm") != null) {
                    HmsLog.i("SdmProvider", "support sdm")
                    val holder = SdmHolder(20, false)
                    holder.listener = null
                    holder.sdm = null
                    // Below API 24 the holder exists but has no Sdm, which also makes
                    // requestLocationUpdates report no support.
                    if (Build.VERSION.SDK_INT >= 24) {
                        holder.sdm = Sdm()
                    }
                    primary = holder
                } else {
                    HmsLog.w("SdmProvider", "not support sdm")
                }
            }
        }
    }

    /**
     * Kind 2: the key is derived lazily, on the first decrypt call, from this reader's four
     * /code/codeN strings.
     */
    constructor(reader: ResourceReader) {
        kind = 2
        flag = false
        primary = reader
    }

    /**
     * Kind 3: the key material is given ready, and decrypt derives the key from it once, keeping
     * the key in primary.
     */
    constructor(material: KeyMaterial) {
        kind = 3
        flag = false
        secondary = material
    }

    /**
     * Kind 0: from API 24 a ModernConnectivityMonitor gets its network callback, the
     * CachedSupplier over the context and ConnectivityCallback(this); below that a
     * LegacyConnectivityMonitor takes the context and the same two. secondary starts as an empty
     * set.
     */
    constructor(context: Context) {
        kind = 0
        secondary = HashSet<Any?>()
        val contextHolder = ContextHolder(context, 6)
        val supplier = CachedSupplier(contextHolder)
        val callback = ConnectivityCallback(this)
        val monitor: Any
        if (Build.VERSION.SDK_INT >= 24) {
            val modernMonitor = ModernConnectivityMonitor(0)
            monitor = modernMonitor
            modernMonitor.networkCallback = MonitorCallback(modernMonitor)
            modernMonitor.supplier = supplier
            modernMonitor.listener = callback
        } else {
            monitor = LegacyConnectivityMonitor(context, supplier, callback)
        }
        primary = monitor
    }

    constructor(expectedBackground: Boolean, fragment: DashboardFragment) {
        kind = 1
        secondary = fragment
        flag = expectedBackground
        primary = null
    }

    /**
     * Handles the result of the location permission request.
     */
    fun onPermissionResult(granted: Boolean) {
        val logger = AppLog.logger
        val requestedBackground = primary as Boolean?
        val expectedBackground = flag
        logger.info(
            "Location permission is in. granted: " + granted + ", expectedBackground: " + expectedBackground +
                ", actuallyRequestedBackground: " + requestedBackground
        )
        val fragment = secondary as DashboardFragment
        // A denial is final only when the activity is gone or the permission still checks as not
        // granted (checkSelfPermission returns 0 for granted). Then the UI state is refreshed and
        // the method stops, skipping the delayed follow-up.
        if (!granted) {
            val activity = fragment.getMainActivity()
            if (activity == null || PermissionCompat.checkSelfPermission(activity, PrirotorApp.locationPermission.value) != 0) {
                fragment.getViewModel().setRequestingPermission(false)
                fragment.getViewModel().refreshLocationStatus()
                fragment.updateLocationUi()
                return
            }
        }
        // When background access was expected but primary records it was not requested, a
        // DashboardRunnable of kind 2 is posted to the main thread after 1000 ms. The UI refresh
        // below runs at once either way.
        if (expectedBackground && (primary as Boolean?) == false) {
            Handler(Looper.getMainLooper()).postDelayed(DashboardRunnable(fragment, 2), 1000L)
        }
        fragment.getViewModel().setRequestingPermission(false)
        fragment.getViewModel().refreshLocationStatus()
        fragment.updateLocationUi()
    }

    /**
     * Removes the request from both tracked sets and clears it if it was tracked.
     */
    fun clearAndRemove(request: TrackedRequest?): Boolean {
        // A null request counts as handled: true is returned and neither set is touched.
        if (request == null) {
            return true
        }
        @Suppress("UNCHECKED_CAST")
        val removed = (primary as MutableSet<TrackedRequest>).remove(request)
        // Both removals always run, since the strong-set removal is evaluated before ||. For
        // example, a request held only in the weak set gives removed = true, so isTracked is true
        // and the request is cleared once.
        @Suppress("UNCHECKED_CAST")
        val isTracked = (secondary as HashSet<TrackedRequest>).remove(request) || removed
        if (isTracked) {
            request.clear()
        }
        return isTracked
    }

    /**
     * Decrypts a configuration value, returning the default value when that is not possible.
     */
    fun decrypt(value: String?, defaultValue: String?): String? {
        // Both branches fall back to defaultValue on the expected decoding, cipher and key
        // failures and rethrow any other exception.
        when (kind) {
            2 -> {
                // Derivation runs at most once: flag is set even when it failed, so a null key
                // stays null and every later call logs and returns defaultValue without retrying.
                if (!flag) {
                    val reader = primary as ResourceReader
                    secondary = try {
                        val code1 = reader.getString("/code/code1", null)
                        val code2 = reader.getString("/code/code2", null)
                        val code3 = reader.getString("/code/code3", null)
                        val code4 = reader.getString("/code/code4", null)
                        // The key material is the four resource strings with PBKDF2WithHmacSHA1
                        // and 10000 iterations.
                        KeyCrypto.deriveKey(KeyMaterial(code1, code2, code3, code4, "PBKDF2WithHmacSHA1", 10000))
                    } catch (e: Exception) {
                        // Only these three derivation failures become a null key; any other
                        // exception propagates before flag is set, so the next call tries again.
                        if (e !is NoSuchAlgorithmException && e !is InvalidKeySpecException && e !is IllegalArgumentException) {
                            throw e
                        }
                        Log.e(TAG, "Exception when reading the 'K&I' for 'Config'.")
                        null
                    }
                    flag = true
                }
                val message: String
                val key = secondary as SecretKeySpec?
                if (key == null) {
                    message = "mKey is null, return default value"
                } else {
                    // When isHexMarked rejects the value, defaultValue comes back without any log
                    // line.
                    if (!isHexMarked(value)) {
                        return defaultValue
                    }
                    message = "UnsupportedEncodingException||GeneralSecurityException||IllegalArgumentException"
                    try {
                        // Only the payload taken by extractHexPayload is hex-decoded, decrypted
                        // and read as UTF-8; an expected failure falls through to the log and
                        // defaultValue.
                        return String(KeyCrypto.decrypt(key, HexCodec.decode(extractHexPayload(value!!))), charset("UTF-8"))
                    } catch (e: Exception) {
                        if (e !is UnsupportedEncodingException && e !is GeneralSecurityException && e !is IllegalArgumentException) {
                            throw e
                        }
                    }
                }
                // Reached with the null-key message, or with the exception summary after a failed
                // decryption.
                Log.e(TAG, message)
                return defaultValue
            }
            else -> {
                // Same once-only derivation as kind 2, but from the stored KeyMaterial, with the
                // key in primary instead of secondary.
                if (!flag) {
                    primary = try {
                        KeyCrypto.deriveKey(secondary as KeyMaterial)
                    } catch (e: Exception) {
                        if (e !is NoSuchAlgorithmException && e !is InvalidKeySpecException && e !is IllegalArgumentException) {
                            throw e
                        }
                        Log.e("AGC_LocalResource", "Exception when reading the 'K&I' for 'Config'. error is " + e.message)
                        null
                    }
                    flag = true
                }
                val builder: StringBuilder
                var logged = value
                val secretKey = primary as SecretKeySpec?
                if (secretKey != null && !TextUtils.isEmpty(value)) {
                    try {
                        return String(KeyCrypto.decrypt(secretKey, HexCodec.decode(value)), charset("UTF-8"))
                    } catch (e: Exception) {
                        if (e !is UnsupportedEncodingException && e !is GeneralSecurityException && e !is IllegalArgumentException) {
                            throw e
                        }
                        builder = StringBuilder("decrypt exception:")
                        logged = e.message
                    }
                } else {
                    builder = StringBuilder("decrypt exception: secretKey = ")
                    builder.append(secretKey)
                    builder.append("raw = ")
                }
                // logged is the raw value in the no-key case and the exception message after a
                // failed decryption.
                Log.e("AGC_LocalResource", builder.append(logged).toString())
                return defaultValue
            }
        }
    }

    /**
     * Picks the object constructor to use for the given type.
     */
    fun getConstructor(typeReference: TypeReference2<*>): com.google.gson.internal.n_2 {
        // Steps run in order and the first that yields a creator wins: enum collections, a no-args
        // constructor, a default implementation for collection and map types, then a final
        // fallback chosen by flag.
        val type: Type = typeReference.type
        @Suppress("UNCHECKED_CAST")
        val creators = primary as Map<Any?, Any?>
        if (creators[type] != null) {
            throw ClassCastException()
        }
        val rawType: Class<*> = typeReference.rawType
        if (creators[rawType] != null) {
            throw ClassCastException()
        }
        // EnumSet subtypes and exactly EnumMap get creators built from the full type rather than
        // the raw class, since they depend on the type arguments.
        val enumConstructor: com.google.gson.internal.n_2? = if (EnumSet::class.java.isAssignableFrom(rawType)) {
            TypedFactory(2, type)
        } else if (rawType == EnumMap::class.java) {
            com.google.gson.internal.f_2(0, type)
        } else {
            null
        }
        if (enumConstructor != null) {
            return enumConstructor
        }
        com.google.gson.internal.d_2.f(secondary as List<*>)
        var noArgsConstructor: com.google.gson.internal.n_2? = null
        // Abstract classes skip the no-args constructor step, as they cannot be instantiated
        // directly.
        if (!Modifier.isAbstract(rawType.modifiers)) {
            val declaredConstructor: Constructor<*>? = try {
                rawType.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                null
            }
            if (declaredConstructor != null) {
                val accessor = ReflectionHelper.accessor
                // A failure to make the constructor accessible is not thrown here; its text
                // becomes the message of the creator returned below.
                val failure: String? = try {
                    declaredConstructor.isAccessible = true
                    null
                } catch (e: Exception) {
                    "Failed making constructor '" + ReflectionHelper.describe(declaredConstructor) +
                        "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                        e.message + ReflectionHelper.exceptionHint(e)
                }
                noArgsConstructor = if (failure != null) {
                    com.google.gson.internal.e_2(failure, 1)
                } else {
                    com.google.gson.internal.g_2(declaredConstructor, 0)
                }
            }
        }
        if (noArgsConstructor != null) {
            return noArgsConstructor
        }
        var defaultImplementation: DefaultFactory? = null
        // Order matters: SortedSet is tested before Set and Set before Queue, and
        // ConcurrentNavigableMap before ConcurrentMap and SortedMap, so the most specific
        // interface picks the factory.
        if (Collection::class.java.isAssignableFrom(rawType)) {
            defaultImplementation = if (SortedSet::class.java.isAssignableFrom(rawType)) {
                DefaultFactory(8)
            } else if (Set::class.java.isAssignableFrom(rawType)) {
                DefaultFactory(9)
            } else if (Queue::class.java.isAssignableFrom(rawType)) {
                DefaultFactory(10)
            } else {
                DefaultFactory(11)
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                defaultImplementation = DefaultFactory(12)
            } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                defaultImplementation = DefaultFactory(13)
            } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                defaultImplementation = DefaultFactory(14)
            } else {
                // Maps whose key type is not a String get a different default implementation
                if (type is ParameterizedType) {
                    // For example, for Map<Integer, String> the key's raw type Integer is not a
                    // String, so factory 15 is chosen; Map<String, X> and a raw Map fall through
                    // to 16.
                    val keyType = type.actualTypeArguments[0]
                    if (!String::class.java.isAssignableFrom(TypeReference2<Any?>(keyType).rawType)) {
                        defaultImplementation = DefaultFactory(15)
                    }
                }
                if (defaultImplementation == null) {
                    defaultImplementation = DefaultFactory(16)
                }
            }
        }
        if (defaultImplementation != null) {
            return defaultImplementation
        }
        // A type that checkInstantiable rejects gets a MessageHolder carrying that reason.
        val failure = checkInstantiable(rawType)
        if (failure != null) {
            return MessageHolder(failure, 3)
        }
        // With flag false, the message gains an R8 hint only when the class declares no
        // constructors at all.
        return if (flag) {
            ClassTask(rawType, 29)
        } else {
            val message = "Unable to create instance of " + rawType +
                "; usage of JDK Unsafe is disabled. Registering an InstanceCreator or a TypeAdapter for this type, adding a no-args constructor, or enabling usage of JDK Unsafe may fix this problem."
            val fullMessage = if (rawType.declaredConstructors.isEmpty()) {
                StringHelper.concat(message, " Or adjust your R8 configuration to keep the no-args constructor of the class.")
            } else {
                message
            }
            com.google.gson.internal.e_2(fullMessage, 0)
        }
    }

    /**
     * Starts the background thread and its handler once.
     */
    fun startThread() {
        // Guarded by flag, so repeated calls start only one thread. The Handler is built on the
        // thread's looper after start(), so work posted to secondary runs on that thread.
        if (flag) {
            return
        }
        flag = true
        val thread = com.huawei.location.e_2("LogPersistenceManagerThread", 1)
        thread.b = this
        primary = thread
        thread.start()
        secondary = Handler((primary as com.huawei.location.e_2).looper)
    }

    /**
     * Registers a location request with the SDM provider.
     * @return false if SDM does not support the request
     */
    fun requestLocationUpdates(interval: Long, distance: Float, listener: LocationRequestListener): Boolean {
        // Support is checked first, so an unsupported request is refused before any existing
        // record is touched.
        val holder = primary as SdmHolder?
        var support = false
        if (holder != null) {
            val sdm = holder.sdm as Sdm?
            if (sdm != null && Build.VERSION.SDK_INT >= 24) {
                support = sdm.support(interval, distance)
            }
        }
        if (!support) {
            return false
        }
        // An earlier record of the same listener is dropped first, so each listener keeps at most
        // one record.
        if (removeListener(listener)) {
            HmsLog.w("SdmProvider", "duplicate request")
        }
        val record = ListenerRecord(interval, distance, listener)
        @Suppress("UNCHECKED_CAST")
        val records = secondary as CopyOnWriteArrayList<ListenerRecord>
        records.add(record)
        // SDM is started only on the first accepted request. flag is set even when no Sdm was
        // found, so later requests only add records and never try to start it again.
        if (!flag && !records.isEmpty()) {
            val callback = androidx.appcompat.view.menu.f_2(this, 24)
            holder!!.reset()
            val sdm = holder.sdm as Sdm?
            if (sdm == null) {
                HmsLog.e("SdmWrapper", "no sdm to start")
            } else {
                // The dispatcher wraps the callback built on this instance and is stored as the
                // holder's listener before Sdm.a receives it.
                val dispatcher = LocationDispatcher(callback)
                holder.listener = dispatcher
                sdm.a(dispatcher)
                HmsLog.i("SdmWrapper", "sdm start success")
            }
            flag = true
        }
        HmsLog.i("SdmProvider", "request success")
        return true
    }

    /**
     * Removes the last record registered for the given listener.
     */
    fun removeListener(listener: LocationListener?): Boolean {
        @Suppress("UNCHECKED_CAST")
        val records = secondary as CopyOnWriteArrayList<ListenerRecord>
        var match: ListenerRecord? = null
        // The whole list is scanned and the last record with an identical listener wins; identity
        // is compared, not equals.
        for (record in records) {
            if (record.listener === listener) {
                match = record
            }
        }
        // false when nothing matches, which requestLocationUpdates reads as no duplicate.
        if (match == null) {
            return false
        }
        return records.remove(match)
    }

    companion object {
        /**
         * Volatile, so the unlocked first read in getInstance sees an instance published by
         * another thread.
         */
        @Volatile
        @JvmField
        var INSTANCE: ProviderHost? = null

        @JvmStatic
        fun getInstance(context: Context): ProviderHost {
            // Double-checked locking: the lock is taken only while INSTANCE is null, and the
            // second check stops two threads from each building one. The application context keeps
            // the singleton from holding an activity.
            INSTANCE ?: synchronized(ProviderHost::class.java) {
                INSTANCE ?: ProviderHost(context.applicationContext).also { INSTANCE = it }
            }
            return INSTANCE!!
        }

        @JvmStatic
        fun getLogInstance(): ProviderHost {
            // Same double-checked pattern. flag is cleared before startThread so its guard lets
            // the thread start, and logInstance is published only after the thread started.
            if (logInstance == null) {
                synchronized(lock) {
                    if (logInstance == null) {
                        val host = ProviderHost(5)
                        host.flag = false
                        val marker = com.huawei.location.a_2.a
                        host.startThread()
                        logInstance = host
                    }
                }
            }
            return logInstance!!
        }
    }
}
