package ble.uart

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import app.ble.BleStateStore
import app.encoding.ProviderHost
import app.compression.decoder.BaseCommand
import app.compression.decoder.BleCommand
import app.compression.decoder.BufferDecoder
import app.compression.decoder.QueuedCommand
import app.core2.KoinAlreadyStartedException
import app.core2.MarkerClickAction
import app.options.ParameterType
import app.options.ParameterValue
import app.io.ReadCursor
import app.parsing.ValueParser
import carbridge.AppBridge
import compat.Config
import crypto.AckMode
import crypto.AckStatus
import crypto.DecryptMessage
import crypto.InitVector
import crypto.PacketCodec
import errors.CommandQueueException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import observable.ObservableField
import listeners.WriteDoneListener
import logging.AppLogger
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.RequestQueue
import no.nordicsemi.android.ble.callback.FailCallback
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.data.Data
import no.nordicsemi.android.ble.observer.ConnectionObserver

class UartBleManager(
    context: Context,
    val appBridge: AppBridge,
    bleScanner: BleScanner,
    private val realtimeDataProvider: BleStateStore
) : BleManager(context), DataReceivedCallback, ConnectionObserver {

    /**
     * These are the standard Nordic UART Service UUIDs: the service, its RX characteristic and its
     * TX characteristic.
     */
    companion object {
        @JvmField
        val UART_SERVICE_UUID: ParcelUuid = ParcelUuid.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        @JvmField
        val RX_CHAR_UUID: ParcelUuid = ParcelUuid.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
        @JvmField
        val TX_CHAR_UUID: ParcelUuid = ParcelUuid.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")

    }

    /** Device address compared with the configured one once connected.  */
    private val deviceAddress = AtomicReference<String>(null)
    /** Id of the car whose box this manager connects to, set before each connection attempt. */
    val connectedCarId = AtomicReference<Long?>(null)
    /** The box's clock in seconds, from its last TIMESTAMP value. */
    @Volatile
    var deviceTime: Long = 0
    val isSubscribed = AtomicBoolean()
    /** Number of screens that want live values; subscribed while above 0. */
    val subscriberCount = AtomicInteger(0)
    private var readCharacteristic: BluetoothGattCharacteristic? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Number expected on the next complete incoming message. It starts at 0 after a disconnect and
     * then runs 1..255, wrapping from 256 back to 1, so 0 is only seen once per connection.
     */
    private var packetNumber = 0
    private var lastPacketTime: Long = 0

    private var currentMessage: ProviderHost? = null

    private val commandQueue = MarkerClickAction(this)
    // BleManager's own getConnectionState() is the GATT state, hence the getter's JVM name.
    @get:JvmName("getLinkState")
    val connectionState: ObservableField<ConnectionState> = ObservableField(ConnectionState.DISCONNECTED)

    private var pendingCallback: Function2<Any?, Any?, Any?>? = null

    /** Delays the unsubscribe after the last subscriber left; see BleConnectionController. */
    var debounceTimer: CountDownTimer? = null

    init {
        setConnectionObserver(this)
    }

    /**
     * The GATT setup: the box must offer the UART service with its RX (write) and TX (notify)
     * characteristics. The box's address is kept for the check in handleConnected: the name it
     * advertises (its public id, the one the scan matched), or its Bluetooth address without one.
     */
    override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
        val service = gatt.getService(UART_SERVICE_UUID.uuid)
        writeCharacteristic = service?.getCharacteristic(RX_CHAR_UUID.uuid)
        readCharacteristic = service?.getCharacteristic(TX_CHAR_UUID.uuid)
        deviceAddress.set(gatt.device.name ?: gatt.device.address)
        return writeCharacteristic != null && readCharacteristic != null
    }

    /** Notifications of the TX characteristic arrive in onDataReceived. */
    override fun initialize() {
        setNotificationCallback(readCharacteristic).with(this)
        enableNotifications(readCharacteristic).enqueue()
    }

    override fun onServicesInvalidated() {
        readCharacteristic = null
        writeCharacteristic = null
    }

    /** Writes the library has neither completed nor failed yet, each with its failure. */
    private val pendingWrites = ConcurrentHashMap<RequestQueue, (Int) -> Unit>()

    /**
     * Fails the pending requests with status -7 (request cancelled), used before a requested stop.
     * ble 2.7.5's cancelQueue fails only the request in progress and drops the queued ones without
     * their callbacks, so the writes still pending are failed here, on the main thread as the
     * library delivers its callbacks.
     */
    fun cancelPendingRequests() {
        cancelQueue()
        val pending = pendingWrites.values.toList()
        Handler(Looper.getMainLooper()).post { for (fail in pending) fail(FailCallback.REASON_CANCELLED) }
    }

    /**
     * Keeps at most one pending command per commandType or parameterType. An older match is
     * dropped and its callback gets false plus a CommandQueueException. The new command is then
     * appended and the queue is asked to process it.
     */
    fun sendCommand2(command: BleCommand, callback: Function2<Any?, Any?, Any?>?) {
        AppLogger.logger.debug("sendCommand($command)")

        val cq = commandQueue
        @Suppress("UNCHECKED_CAST")
        val queue = cq.commands as ArrayList<QueuedCommand>

        // Remove any existing command of the same type from the queue
        for (i in queue.size - 1 downTo 0) {
            try {
                val existing = queue[i]

                // Check for duplicate command types
                if (command.commandType != null && command.commandType == existing.command.commandType) {
                    existing.callback?.invoke(false, CommandQueueException("Command replaced with another of the same type"))
                    queue.removeAt(i)
                }
                // Check for duplicate parameter types
                else if (command.parameterType != null && command.parameterType == existing.command.parameterType) {
                    existing.callback?.invoke(false, CommandQueueException("Parameter request replaced with another of the same type"))
                    queue.removeAt(i)
                }
            } catch (e: Exception) {
                // If the callback throws, the error is logged, removeAt is not reached and that
                // entry stays queued.
                AppLogger.logger.exception(e, "Failed to replace duplicate in queue")
            }
        }

        // Add the command to the queue
        queue.add(QueuedCommand(command, callback))
        cq.processNext()
    }

    /**
     * Reassembles notifications into messages ended by byte 69 ('E'). One chunk can finish a
     * message and begin the next. For example [a, 'E', b, c] completes a message, and [b, c] is
     * fed through the loop again as the start of a new one.
     */
    override fun onDataReceived(device: BluetoothDevice, data: Data) {
        var buffer = data.value
        while (buffer != null) {
            var message = currentMessage
            // Starts a fresh message when there is none or the previous one is complete.
            if (message == null || message.flag) {
                message = ProviderHost(7)
                currentMessage = message
            }

            if (message.flag) {
                throw IllegalStateException("Can't add data to closed message.")
            }
            var leftover: ByteArray? = null
            val n = buffer.size
            for (i in 0..<n) {
                @Suppress("UNCHECKED_CAST")
                (message.secondary as ArrayList<Byte>?)!!.add(buffer[i])
                if (buffer[i] == 69.toByte()) { // 'E' - END byte
                    message.flag = true
                    // If 'E' is the last byte there is no leftover, and the outer loop ends.
                    if (i != n - 1) {
                        leftover = buffer.copyOfRange(i + 1, buffer.size)
                        break
                    }
                }
            }
            buffer = leftover

            if (message.flag) {
                try {
                    // The packet number is checked before anything is dispatched. On a mismatch
                    // the message is dropped and the link is disconnected. The finally block
                    // still advances the expected number, and continue goes on with any leftover
                    // bytes.
                    checkPacketNumber(message)
                } catch (error: Exception) {
                    AppLogger.logger.warning(error, "Packet lost - disconnecting")
                    disconnect().enqueue()
                    continue
                } finally {
                    packetNumber++
                    if (packetNumber == 256) packetNumber = 1
                }

                // Zero-status messages go to InitVector, and all others to DecryptMessage. Both
                // run in a coroutine.
                val closed = message
                if (message.isZeroStatus()) {
                    CoroutineScope(Dispatchers.IO).launch {
                        InitVector(::onInitVector, closed)
                    }
                } else {
                    // Process the message in background
                    CoroutineScope(Dispatchers.IO).launch {
                        DecryptMessage({ data -> processClosedMessage(closed, data) }, closed)
                    }
                }
            }
        }
    }

    override fun log(i: Int, message: String) {
        AppLogger.logger.log(i, message)
    }

    /**
     * The box's UART service is set up: the handshake starts with the session key.
     */
    override fun onDeviceReady(device: BluetoothDevice) {
        AppLogger.logger.debug("onDeviceReady($device)")
        connectionState.set(ConnectionState.CONNECTING)
        CoroutineScope(Dispatchers.IO).launch {
            sendTempKey(this@UartBleManager)
        }
    }

    /**
     * The result of the box's IV frame: the decrypted payload when the init vector checked out,
     * else null, which ends the connection. A good init vector is followed by the authorization.
     */
    fun onInitVector(decrypted: ByteArray?) {
        if (decrypted == null) {
            AppLogger.logger.warn("Invalid init vector - disconnecting")
            disconnect().enqueue()
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            authorizeSession(this@UartBleManager)
        }
    }

    /**
     * Resets per-connection state. Queued callbacks get false before the queue is cleared.
     * packetNumber returns to 0, so the next connection expects 0 first.
     */
    override fun onDeviceDisconnected(device: BluetoothDevice, i: Int) {
        AppLogger.logger.debug("onDeviceDisconnected($device, $i)")

        connectionState.set(ConnectionState.DISCONNECTED)
        session.SessionKeys.renew()
        session.Enum.reset()
        val queue = commandQueue
        (queue.busy as AtomicBoolean).set(false)
        for (command in queue.commands as ArrayList<QueuedCommand>) {
            command.callback?.invoke(false, CommandQueueException("CommandQueue explicitly cleared"))
        }
        (queue.commands as ArrayList<QueuedCommand>).clear()
        (queue.paused as AtomicBoolean).set(false)
        isSubscribed.set(false)
        packetNumber = 0
        lastPacketTime = 0
        readCharacteristic = null
        writeCharacteristic = null
    }

    /**
     * Sends one request [-64, id, 0] for each ParameterType that has an id. id.toByte() keeps only
     * the low 8 bits, so 200 becomes -56. Each request carries its parameterType, so subscribing
     * again replaces pending requests instead of duplicating them.
     */
    fun subscribeToValues() {
        AppLogger.logger.debug("subscribeToValuesInternal()")

        for (parameterType in ParameterType.values()) {
            val id = parameterType.id
            if (id != null) {
                sendCommand2(
                    BleCommand(
                        byteArrayOf(-64, id.toByte(), 0),
                        null,
                        parameterType,
                        AckMode.ACK,
                    ),
                    null,
                )
            }
        }

        isSubscribed.set(true)
    }

    fun writeEncryptedCharacteristic(
        command: BaseCommand,
        function: Function2<Any?, Any?, Any?>?,
    ) {
        AppLogger.logger.debug("writeEncryptedChar($command)")

        // BufferDecoder data is sent as is. Every other command is encrypted and framed first.
        val fullMessage = if (command is BufferDecoder) {
            command.data
        } else {
            val messageBody = command.data
            // The shared counter wraps as a byte and skips 0: 127 becomes -128, -1 becomes 0 and
            // then 1. A sent frame never carries counter 0.
            Config.packetCounter = (Config.packetCounter + 1).toByte()
            if (Config.packetCounter.toInt() == 0) {
                Config.packetCounter = (Config.packetCounter + 1).toByte()
            }

            val messageCounter = Config.packetCounter
            val encryptedMessage = try {
                PacketCodec.encryptPacket(messageBody, messageCounter)
            } catch (e: NoSuchPaddingException) {
                // Every crypto failure is rethrown as a KoinAlreadyStartedException that keeps the
                // original cause.
                throw KoinAlreadyStartedException("Error while encrypting message.", e)
            } catch (e: NoSuchAlgorithmException) {
                throw KoinAlreadyStartedException("Error while encrypting message.", e)
            } catch (e: InvalidAlgorithmParameterException) {
                throw KoinAlreadyStartedException("Error while encrypting message.", e)
            } catch (e: BadPaddingException) {
                throw KoinAlreadyStartedException("Error while encrypting message.", e)
            } catch (e: IllegalBlockSizeException) {
                throw KoinAlreadyStartedException("Error while encrypting message.", e)
            } catch (e: InvalidKeyException) {
                throw KoinAlreadyStartedException("Error while encrypting message.", e)
            }

            PacketCodec.encodeFrame(encryptedMessage, false, 1, messageCounter)
        }

        val messageLength = fullMessage.size
        AppLogger.logger.debug("UartServiceData Packet length : $messageLength")

        // The frame is split into chunks of at most 20 bytes, the payload of the default 23-byte
        // ATT MTU. A 45-byte frame gives 20, 20 and 5 bytes, and an empty frame gives no chunks.
        val packetCount = ceil(messageLength.toFloat() / 20.0).toInt()
        val chunks = mutableListOf<ByteArray>()
        for (index in 0 until packetCount) {
            val offset = index * 20
            val chunkLength = min(messageLength - offset, 20)
            val chunk = ByteArray(chunkLength)
            System.arraycopy(fullMessage, offset, chunk, 0, chunkLength)
            chunks.add(chunk)
        }

        val requestQueue = beginAtomicRequestQueue()

        for (chunk in chunks) {
            val characteristic = writeCharacteristic
            // With no write characteristic, the write type falls back to 2, Android's
            // WRITE_TYPE_DEFAULT.
            val writeType = characteristic?.writeType ?: 2
            requestQueue.add(writeCharacteristic(characteristic, chunk, writeType))
        }

        val failed = { status: Int ->
            if (pendingWrites.remove(requestQueue) != null) {
                function?.invoke(false, CommandQueueException("Write failed with status $status"))
            }
        }
        pendingWrites[requestQueue] = failed
        val done = WriteDoneListener(command, this, function)
        requestQueue.done { pendingWrites.remove(requestQueue); done.onRequestCompleted(it) }
        requestQueue.fail { _, status -> failed(status) }
        // The library refuses a request as invalid while no box is linked (it has no device yet).
        requestQueue.invalid { failed(FailCallback.REASON_DEVICE_DISCONNECTED) }
        requestQueue.enqueue()
    }

    fun checkPacketNumber(message: ProviderHost) {
        if (message.getPacketNumber() != packetNumber) {
            throw KoinAlreadyStartedException(
                "Expecting packet number: " + packetNumber +
                " Received packet number: " + message.getPacketNumber(),
            )
        }
    }

    override fun onDeviceFailedToConnect(device: BluetoothDevice, i: Int) {
        AppLogger.logger.debug("onDeviceFailedToConnect($device, $i)")
    }

    override fun onDeviceConnecting(device: BluetoothDevice) {
        AppLogger.logger.debug("onDeviceConnecting($device)")
    }

    override fun onDeviceDisconnecting(device: BluetoothDevice) {
        AppLogger.logger.debug("onDeviceDisconnecting($device)")
    }

    override fun onDeviceConnected(device: BluetoothDevice) {
        AppLogger.logger.debug("onDeviceConnected($device)")
    }

    /**
     * Subscribes only while subscriberCount is above 0. The address check uses ==, so two
     * nulls count as equal, and any other mismatch disconnects.
     */
    fun handleConnected() {
        connectionState.set(ConnectionState.CONNECTED)

        if (subscriberCount.get() > 0) {
            subscribeToValues()
        }

        if (deviceAddress.get() != appBridge.getActiveCarInfo().publicId) {
            disconnect().enqueue()
        }
    }

    /**
     * Handles a decrypted message from the box ([data] is null when it failed to decrypt). An
     * acknowledgement is only logged. Any other payload is a list of values
     * [type, length, value...] ended by a type 0; they are stored for the connected car with the
     * box's time, and a TIMESTAMP value sets that time.
     */
    fun processClosedMessage(message: ProviderHost, data: ByteArray?) {
        val header = message.primary as ByteArray?
        if ((header?.size ?: 0) >= 1 && header != null && header[0].toInt() == -96) {
            if (message.parseAckStatus() == AckStatus.SUCCESS) {
                AppLogger.logger.debug("processClosedMessage: ACK SUCCESS")
            } else if (message.parseAckStatus() == AckStatus.UNSUPPORTED) {
                AppLogger.logger.warning("processClosedMessage: ACK - COMMAND NOT SUPPORTED.")
            } else {
                AppLogger.logger.warning("processClosedMessage: ACK - COMMAND FAILED.")
            }
        } else if (data != null) {
            // Parsing works on a full copy, so the caller's array is never read after this
            // point.
            val inputData = data.copyOfRange(0, data.size)
            val values = ArrayList<ParameterValue>()
            val cursor = ReadCursor()
            // Entries are a type byte, a length byte and the value; a zero type byte ends the data
            while (true) {
                val position = cursor.position
                // Each entry needs at least a type byte and a length byte, so parsing stops when
                // fewer than two bytes remain. For example, with 5 bytes it stops at position 4.
                if (position >= inputData.size - 1) {
                    break
                }
                val typeByte = inputData[position]
                if (typeByte.toInt() == 0) {
                    break
                }
                cursor.position = position + 1
                val code = typeByte.toUByte().toInt()
                // Unknown codes fall back to UNKNOWN, so they are still parsed and recorded
                // instead of being skipped.
                val type: ParameterType =
                    ParameterType.entries.firstOrNull { it.code == code } ?: ParameterType.UNKNOWN
                // Length is read unsigned, so it ranges from 0 to 255.
                val length = inputData[cursor.position++].toUByte().toInt()
                try {
                    val value = ValueParser.parseValue(inputData, length, cursor, type)
                    values.add(ParameterValue(type, value))
                } catch (e: Exception) {
                    AppLogger.logger.warning("Value parsing failed, skipping $type command")
                }
            }
            AppLogger.logger.info("processClosedMessage: Values parsed: " + values.joinToString(",", "[", "]"))
            for (parsed in values) {
                // Values are handled in order, so a timestamp updates the device time for itself
                // and the entries after it, while earlier entries use the previous time.
                if (parsed.type == ParameterType.TIMESTAMP) {
                    val number = parsed.value
                    if (number != null) {
                        deviceTime = number
                    }
                }
                val carId = connectedCarId.get() ?: 0L
                val store = realtimeDataProvider
                val type = parsed.type ?: ParameterType.UNKNOWN
                // Device time is in seconds
                if (store.applyParameter(store.getOrCreateState(carId), type, parsed.value, deviceTime * 1000L)) {
                    // Listeners hear only when the value was stored.
                    store.notifyListeners()
                }
            }
        }
    }
}
