package app.encoding

import aes.AesNative
import aes.AesState
import alloc.ClassTask
import app.callbacks.DashboardRunnable
import app.compression.decoder.ArrayDecoder
import app.compression.decoder.BleCommand
import app.messaging.ByteUtils
import app.messaging.KeyCrypto
import app.messaging.PacketEscaper
import app.value.Constants
import classes.ClassFinder
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.screen.dashboard.DashboardFragment
import common.InvalidCrcException
import common.ModernConnectivityMonitor
import compat.PermissionCompat
import construct.TypedFactory
import android.content.Context
import android.location.LocationListener
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.huawei.location.sdm.Sdm
import crypto.AckMode
import crypto.AckStatus
import cryptoconfig.IvSuffix
import factories.DefaultFactory
import failures.MessageHolder
import hmslog.HmsLog
import keys.HexCodec
import keys.KeyMaterial
import listeners.LocationRequestListener
import logging.AppLog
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
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.Arrays
import java.util.Collections
import java.util.EnumMap
import java.util.EnumSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import java.util.zip.CRC32
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import location.ListenerRecord
import location.LocationDispatcher

class ProviderHost {
    /**
     * Selects which role this instance plays.
     */
    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var flag: Boolean = false

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> primary = ArrayList<BleCommand>()
            7 -> secondary = ArrayList<Byte>()
            8 -> {
                primary = Collections.newSetFromMap(WeakHashMap<TrackedRequest, Boolean>())
                secondary = HashSet<TrackedRequest>()
            }
            9 -> {
                primary = null
                secondary = CopyOnWriteArrayList<ListenerRecord>()
                flag = false
                if (ClassFinder.find("com.huawei.location.sdm.Sdm") != null) {
                    HmsLog.i("SdmProvider", "support sdm")
                    val holder = SdmHolder(20, false)
                    holder.listener = null
                    holder.sdm = null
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

    constructor(reader: ResourceReader) {
        kind = 2
        flag = false
        primary = reader
    }

    constructor(material: KeyMaterial) {
        kind = 3
        flag = false
        secondary = material
    }

    constructor(creators: Map<Any?, Any?>, useUnsafe: Boolean, filterList: List<*>) {
        kind = 4
        primary = creators
        flag = useUnsafe
        secondary = filterList
    }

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
     * Adds a command to the packet.
     * The first command sets the ack mode; later commands must use the same ack mode.
     * @param command command to add to the packet
     * @return true if the command was added, false if its ack mode differs from the packet's
     */
    fun addCommand(command: BleCommand): Boolean
    {
        check(!flag) { "Builder's build method has been already called." }
        val ackMode = secondary as AckMode?
        val commandAckMode = command.ackMode
        if (ackMode == null) {
            //Init with the first component command
            secondary = commandAckMode
        } else if (commandAckMode != ackMode) {
            return false
        }
        @Suppress("UNCHECKED_CAST")
        (primary as ArrayList<BleCommand>).add(command)
        return true
    }

    /**
     * This method can only be invoked once.
     * @return The encoded packet ready for transmission, with its ack mode (NOTHING if none was set).
     */
    fun build(): ArrayDecoder
    {
        check(!flag) { "Builder's build method has been already called." }

        flag = true

        @Suppress("UNCHECKED_CAST")
        val commandQueue = primary as ArrayList<BleCommand>

        //generate request bytes
        val cumulatedLength = commandQueue.sumOf { it.bytes.size }
        val requestPackets = ByteArray(cumulatedLength)
        var currentBufOffset = 0
        for (commandBuf in commandQueue) {
            //copy to the packets bytearray
            System.arraycopy(commandBuf.bytes, 0, requestPackets, currentBufOffset, commandBuf.bytes.size)
            currentBufOffset += commandBuf.bytes.size
        }

        return ArrayDecoder(requestPackets, (secondary as AckMode?) ?: AckMode.NOTHING)
    }

    /**
     * Removes the request from both tracked sets and clears it if it was tracked.
     */
    fun clearAndRemove(request: TrackedRequest?): Boolean {
        if (request == null) {
            return true
        }
        @Suppress("UNCHECKED_CAST")
        val removed = (primary as MutableSet<TrackedRequest>).remove(request)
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
        when (kind) {
            2 -> {
                if (!flag) {
                    val reader = primary as ResourceReader
                    secondary = try {
                        val code1 = reader.getString("/code/code1", null)
                        val code2 = reader.getString("/code/code2", null)
                        val code3 = reader.getString("/code/code3", null)
                        val code4 = reader.getString("/code/code4", null)
                        KeyCrypto.deriveKey(KeyMaterial(code1, code2, code3, code4, "PBKDF2WithHmacSHA1", 10000))
                    } catch (e: Exception) {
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
                    if (!isHexMarked(value)) {
                        return defaultValue
                    }
                    message = "UnsupportedEncodingException||GeneralSecurityException||IllegalArgumentException"
                    try {
                        return String(KeyCrypto.decrypt(key, HexCodec.decode(extractHexPayload(value!!))), charset("UTF-8"))
                    } catch (e: Exception) {
                        if (e !is UnsupportedEncodingException && e !is GeneralSecurityException && e !is IllegalArgumentException) {
                            throw e
                        }
                    }
                }
                Log.e(TAG, message)
                return defaultValue
            }
            else -> {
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
                Log.e("AGC_LocalResource", builder.append(logged).toString())
                return defaultValue
            }
        }
    }

    /**
     * Unescapes and decrypts the received packet bytes, then verifies the trailing CRC.
     * @return the decrypted payload without its CRC, or null if the bytes could not be unescaped
     */
    @Throws(
        InvalidCrcException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class,
        NoSuchAlgorithmException::class, BadPaddingException::class, IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decryptPacket(): ByteArray? {
        val constant = Constants.DEFAULT
        @Suppress("UNCHECKED_CAST")
        val unescaped = PacketEscaper.unescape(ByteUtils.toByteArray(secondary as ArrayList<Byte>)) ?: return null
        val key = AesNative.getKey()
        val sequenceByte = unescaped[1]
        val initVector = ByteArray(16)
        System.arraycopy(AesState.initVector, 0, initVector, 0, 16)
        initVector[0] = sequenceByte
        val encrypted = unescaped.copyOfRange(if (isZeroStatus()) 7 else 2, unescaped.size - 1)
        val cipher = Cipher.getInstance("AES/CBC/NoPadding") ?: throw RuntimeException("Failed to get Cipher!")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(initVector))
        val decrypted = cipher.doFinal(encrypted)
        val payload = decrypted.copyOfRange(0, decrypted.size - 4)
        // The CRC covers the initialization vector followed by the payload
        val crcInput = ByteUtils.concat(initVector, payload)
        val crc = CRC32()
        crc.update(crcInput)
        val value = crc.value
        val crcBytes = Arrays.copyOfRange(decrypted, decrypted.size - 4, decrypted.size)
        val expectedCrc = ByteUtils.toLong(crcBytes)
        if (value != expectedCrc) {
            AppLog.logger.error("Invalid CRC during decryption. %s 0x%X 0x%X", "CRC Comparison: ", value, expectedCrc)
            throw InvalidCrcException("Invalid CRC during decryption.")
        }
        primary = payload
        return payload
    }

    /**
     * Picks the object constructor to use for the given type.
     */
    fun getConstructor(typeReference: TypeReference2<*>): com.google.gson.internal.n_2 {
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
        if (!Modifier.isAbstract(rawType.modifiers)) {
            val declaredConstructor: Constructor<*>? = try {
                rawType.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                null
            }
            if (declaredConstructor != null) {
                val accessor = ReflectionHelper.accessor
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
        val failure = checkInstantiable(rawType)
        if (failure != null) {
            return MessageHolder(failure, 3)
        }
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
     * Checks the ack status of a packet - does not throw.
     */
    fun parseAckStatus(): AckStatus {
        val packets = primary as ByteArray?
        if ((packets?.size ?: 0) < 1)
            return AckStatus.NOT_ACK
        //ACK seems to start always with 0xA0
        if (packets!![0] != 0xA0.toByte())
            return AckStatus.NOT_ACK
        //ACK should always be on big enough packets, if we got a single 0xA0 byte, we should have a command id
        if (packets.size < 3) {
            AppLog.logger.error("CRITICAL ERROR - should not happen - under 3 bytes, invalid ACK.")
            return AckStatus.NOT_ACK
        }
        //Command id can start @ offset 2 or 3, depending if we got a response follow up for single byte command ids
        val commandIdStart = if ((packets[1] == 192.toByte())) 3 else 2
        if (packets.size <= commandIdStart) {
            AppLog.logger.error("CRITICAL ERROR - should not happen - command id too long, invalid ACK.")
            return AckStatus.NOT_ACK
        }
        val commandIdLength = packets[commandIdStart].toInt()
        if (packets.size <= commandIdStart + commandIdLength) {
            AppLog.logger.error("CRITICAL ERROR - should not happen - data too short, invalid ACK.")
            return AckStatus.NOT_ACK
        }
        val ackByte = packets[commandIdStart + commandIdLength]
        //The ack status starts after the command id.
        if (ackByte == 1.toByte()) {
            return AckStatus.SUCCESS
        } else if (ackByte == 0.toByte()) {
            return AckStatus.FAILED
        } else if (ackByte == 2.toByte()) {
            //unsupported, basically ack failed
            return AckStatus.UNSUPPORTED
        }
        return AckStatus.NOT_ACK
    }

    /**
     * Get the packet number inside the packet - requires the packet to be complete, with at least two bytes in the packets list
     */
    fun getPacketNumber(): Int {
        if (!flag) {
            throw IllegalStateException("GetPacketNumber called on an uncomplete packet.")
        }
        val packets = secondary as ArrayList<*>?
        if (packets == null || packets.size <= 1) {
            throw IllegalStateException("GetPacketNumber called on a packet too short.")
        } else {
            var packetNoByte = (packets[1] as Number).toByte()

            if (packetNoByte == '\\'.code.toByte()) {
                //If the byte is escaped, read the following byte
                val packetNoEscapedByte = (packets[2] as Number).toByte()
                if (packetNoEscapedByte == 's'.code.toByte()) {
                    packetNoByte = 'S'.code.toByte()
                } else if (packetNoEscapedByte == 'e'.code.toByte()) {
                    packetNoByte = 'E'.code.toByte()
                } else if (packetNoEscapedByte != '\\'.code.toByte()) {
                    AppLog.logger.error("CRITICAL ERROR - Received escaped %s input. This should not happen", packetNoEscapedByte)
                    packetNoByte = packetNoEscapedByte
                }
            }

            val constant = Constants.DEFAULT
            //byte to unsigned value
            return packetNoByte.toInt() and 0xff
        }
    }

    /**
     * Whether the second byte of the packet is zero.
     */
    fun isZeroStatus(): Boolean {
        val packets = secondary as ArrayList<*>?
        if (packets != null && packets.size >= 3) {
            return (packets[1] as Number).toByte() == 0.toByte()
        }
        AppLog.logger.error("CRITICAL ERROR - should not happen - under 3 bytes, invalid response.")
        return false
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
        if (!granted) {
            val activity = fragment.getMainActivity()
            if (activity == null || PermissionCompat.checkSelfPermission(activity, PrirotorApp.locationPermission.value) != 0) {
                fragment.getViewModel().setRequestingPermission(false)
                fragment.getViewModel().refreshLocationStatus()
                fragment.updateLocationUi()
                return
            }
        }
        if (expectedBackground && (primary as Boolean?) == false) {
            Handler(Looper.getMainLooper()).postDelayed(DashboardRunnable(fragment, 2), 1000L)
        }
        fragment.getViewModel().setRequestingPermission(false)
        fragment.getViewModel().refreshLocationStatus()
        fragment.updateLocationUi()
    }

    /**
     * Starts the background thread and its handler once.
     */
    fun startThread() {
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
        if (removeListener(listener)) {
            HmsLog.w("SdmProvider", "duplicate request")
        }
        val record = ListenerRecord(interval, distance, listener)
        @Suppress("UNCHECKED_CAST")
        val records = secondary as CopyOnWriteArrayList<ListenerRecord>
        records.add(record)
        if (!flag && !records.isEmpty()) {
            val callback = androidx.appcompat.view.menu.f_2(this, 24)
            holder!!.reset()
            val sdm = holder.sdm as Sdm?
            if (sdm == null) {
                HmsLog.e("SdmWrapper", "no sdm to start")
            } else {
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
        for (record in records) {
            if (record.listener === listener) {
                match = record
            }
        }
        if (match == null) {
            return false
        }
        return records.remove(match)
    }

    override fun toString(): String {
        return when (kind) {
            4 -> (primary as Map<*, *>).toString()
            8 -> super.toString() + "{numRequests=" + (primary as Set<*>).size + ", isPaused=" + flag + "}"
            else -> super.toString()
        }
    }

    companion object {
        private const val TAG = "AGC_Mark"

        private const val REG_EXPRESSION = "^\\[!([A-Fa-f0-9]*)]"

        @Volatile
        @JvmField
        var INSTANCE: ProviderHost? = null

        @Volatile
        @JvmField
        var logInstance: ProviderHost? = null

        @JvmField
        val lock = Any()

        @JvmStatic
        fun isHexMarked(value: String?): Boolean {
            return !TextUtils.isEmpty(value) && Pattern.matches(REG_EXPRESSION, value)
        }

        @JvmStatic
        fun extractHexPayload(value: String): String {
            var result = ""
            try {
                val pattern = Pattern.compile(REG_EXPRESSION)
                val match = pattern.matcher(value)
                if (match.find()) {
                    match.group(1)?.let {
                        result = it
                    }
                }
            } catch (e: IllegalStateException) {
                Log.e(TAG, "getRawString exception")
            } catch (e: IndexOutOfBoundsException) {
                Log.e(TAG, "getRawString exception")
            }
            return result
        }

        /**
         * Returns why the class cannot be instantiated, or null if it can.
         */
        @JvmStatic
        fun checkInstantiable(type: Class<*>): String? {
            val modifiers = type.modifiers
            if (Modifier.isInterface(modifiers)) {
                return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " +
                    type.name
            }
            if (Modifier.isAbstract(modifiers)) {
                return "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: " +
                    type.name + "\nSee " +
                    "https://github.com/google/gson/blob/main/Troubleshooting.md#" + "r8-abstract-class"
            }
            return null
        }

        @JvmStatic
        fun getInstance(context: Context): ProviderHost {
            INSTANCE ?: synchronized(ProviderHost::class.java) {
                INSTANCE ?: ProviderHost(context.applicationContext).also { INSTANCE = it }
            }
            return INSTANCE!!
        }

        /**
         * Updates the AES initialization vector used for encryption and decryption.
         */
        @JvmStatic
        fun updateAesInitVector(packetBytes: ArrayList<Byte>) {
            val constant = Constants.DEFAULT
            val unescaped = PacketEscaper.unescape(ByteUtils.toByteArray(packetBytes)) ?: return
            val newIv: ByteArray = ByteUtils.concat(unescaped.copyOfRange(1, 7), IvSuffix.VALUE)
            synchronized(AesState.lock) {
                AesState.initVector = newIv

                // Hand bytes 2..5 of the new IV to the AES implementation.
                val subIv = Arrays.copyOfRange(newIv, 2, 6)
                AesNative.setInitVector(subIv)
                AppLog.logger.info("New AES IV: %s", ByteUtils.toHexString(newIv))
            }
        }

        @JvmStatic
        fun getLogInstance(): ProviderHost {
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
