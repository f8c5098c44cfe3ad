package ble.uart

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.CountDownTimer
import android.os.ParcelUuid
import app.ble.BleStateStore
import app.bridge.ActionHandler
import app.callbacks.DashboardActionHandler
import app.callbacks.LocationSuccessListener
import app.compression.decoder.BaseCommand
import app.compression.decoder.BleCommand
import app.compression.decoder.BufferDecoder
import app.compression.decoder.QueuedCommand
import app.core2.KoinAlreadyStartedException
import app.core2.MarkerClickAction
import app.encoding.ProviderHost
import app.car.PhotoTaskFunction
import app.options.ParameterType
import bridge.AppBridge
import compat.Config
import crypto.AckMode
import crypto.DecryptMessageContinuation
import crypto.InitVectorContinuation
import crypto.PacketCodec
import errors.CommandQueueException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.math.ceil
import kotlin.math.min
import R6.E_2
import R6.G_2
import R6.S_2
import observable.ObservableField
import listeners.WriteDoneListener
import logging.AppLogger
import no.nordicsemi.android.ble.C_2
import no.nordicsemi.android.ble.b_2
import no.nordicsemi.android.ble.w_2

class UartBleManager(
    context: Context,
    val appBridge: AppBridge,
    bleScanner: BleScanner,
    private val realtimeDataProvider: BleStateStore
) : b_2(context), b7.a_2, e7.a_2 {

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
    private val subscribed = AtomicBoolean()
    private val pendingSubscriptions = AtomicInteger(0)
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
    val connectionState: ObservableField<ConnectionState> = ObservableField(ConnectionState.DISCONNECTED)

    private var pendingCallback: Function2<Any?, Any?, Any?>? = null

    private var timeoutTimer: CountDownTimer? = null

    /**
     * Keeps at most one pending command per commandType or parameterType. An older match is
     * dropped and its callback gets false plus a CommandQueueException. The new command is then
     * appended and the queue is asked to process it.
     */
    fun sendCommand2(command: BleCommand, callback: DashboardActionHandler?) {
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
    override fun a(device: BluetoothDevice, data: c7.a_2) {
        var buffer = data.a
        while (buffer != null) {
            var message = currentMessage
            // Starts a fresh message when there is none or the previous one is complete.
            if (message == null || message.done) {
                message = ProviderHost(7)
                currentMessage = message
            }

            if (message.done) {
                throw IllegalStateException("Can't add data to closed message.")
            }
            var leftover: ByteArray? = null
            val n = buffer.size
            for (i in 0..<n) {
                @Suppress("UNCHECKED_CAST")
                (message.secondary as ArrayList<Byte>?)!!.add(buffer[i])
                if (buffer[i] == 69.toByte()) { // 'E' - END byte
                    message.done = true
                    // If 'E' is the last byte there is no leftover, and the outer loop ends.
                    if (i != n - 1) {
                        leftover = buffer.copyOfRange(i + 1, buffer.size)
                        break
                    }
                }
            }
            buffer = leftover

            if (message.done) {
                try {
                    // The packet number is checked before anything is dispatched. On a mismatch
                    // the message is dropped and b().f() is called. The finally block still
                    // advances the expected number, and continue goes on with any leftover bytes.
                    checkPacketNumber(message)
                } catch (error: Exception) {
                    AppLogger.logger.warning(error, "Packet lost - disconnecting")
                    b().f()
                    continue
                } finally {
                    packetNumber++
                    if (packetNumber == 256) packetNumber = 1
                }

                // Zero-status messages go to InitVectorContinuation, and all others to
                // DecryptMessageContinuation. Both are started through G_2.f.
                if (message.isZeroStatus()) {
                    G_2.f(
                        E_2.a(S_2.b),
                        null,
                        InitVectorContinuation(ActionHandler(this, 8), message, null),
                        3,
                    )
                } else {
                    // Process the message in background
                    G_2.f(
                        E_2.a(S_2.b),
                        null,
                        DecryptMessageContinuation(PhotoTaskFunction(7, message, this), message, null),
                        3,
                    )
                }
            }
        }
    }

    override fun d(i: Int, message: String) {
        AppLogger.logger.log(i, message)
    }

    override fun c(device: BluetoothDevice) {
        AppLogger.logger.debug("onDeviceReady($device)")
    }

    /**
     * Resets per-connection state. Queued callbacks get false before the queue is cleared.
     * packetNumber returns to 0, so the next connection expects 0 first.
     */
    override fun j(device: BluetoothDevice, i: Int) {
        AppLogger.logger.debug("onDeviceDisconnected($device, $i)")

        connectionState.setValue(ConnectionState.DISCONNECTED)
        session.SessionKeys.state
        session.Enum.reset()
        val queue = commandQueue
        (queue.busy as AtomicBoolean).set(false)
        for (command in queue.commands as ArrayList<QueuedCommand>) {
            command.callback?.invoke(false, CommandQueueException("CommandQueue explicitly cleared"))
        }
        (queue.commands as ArrayList<QueuedCommand>).clear()
        (queue.paused as AtomicBoolean).set(false)
        subscribed.set(false)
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

        subscribed.set(true)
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

        val requestQueue = w_2()
        requestQueue.g(b)

        for (chunk in chunks) {
            val characteristic = writeCharacteristic
            // With no write characteristic, the write type falls back to 2, Android's
            // WRITE_TYPE_DEFAULT.
            val writeType = characteristic?.writeType ?: 2
            requestQueue.h(C_2(characteristic, chunk, chunk.size, writeType).also { it.g(b) })
        }

        requestQueue.e = WriteDoneListener(command, this, function)
        requestQueue.f = LocationSuccessListener(function, 26)
        requestQueue.f()
    }

    fun checkPacketNumber(message: ProviderHost) {
        if (message.getPacketNumber() != packetNumber) {
            throw KoinAlreadyStartedException(
                "Expecting packet number: " + packetNumber +
                " Received packet number: " + message.getPacketNumber(),
            )
        }
    }

    override fun o(device: BluetoothDevice, i: Int) {
        AppLogger.logger.debug("onDeviceFailedToConnect($device, $i)")
    }

    override fun p(device: BluetoothDevice) {
        AppLogger.logger.debug("onDeviceConnecting($device)")
    }

    override fun r(device: BluetoothDevice) {
        AppLogger.logger.debug("onDeviceDisconnecting($device)")
    }

    override fun t(device: BluetoothDevice) {
        AppLogger.logger.debug("onDeviceConnected($device)")
    }

    /**
     * Subscribes only while pendingSubscriptions is above 0. The address check uses ==, so two
     * nulls count as equal, and any other mismatch calls b().f().
     */
    fun handleConnected() {
        connectionState.setValue(ConnectionState.CONNECTED)

        if (pendingSubscriptions.get() > 0) {
            subscribeToValues()
        }

        if (deviceAddress.get() != appBridge.getConfig().address) {
            b().f()
        }
    }
}
