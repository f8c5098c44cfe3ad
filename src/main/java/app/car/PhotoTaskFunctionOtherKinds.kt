/*
 * Runs one of several callbacks chosen by kind, each reading first, second and input in its own
 * way. Kind 7 takes a closed Bluetooth message. An acknowledgement header only logs the status.
 * Any other payload is parsed into typed values that are logged and then recorded in the
 * UartBleManager's state store, and a timestamp value also updates the device time and releases
 * its sync signal. Kind 9 forwards its arguments unchanged, kind 10 fills in navigation options,
 * and every other kind maps a back stack entry through a navigator.
 */
package app.car

import app.ble.ack.AckStatus
import app.ble.message.BleMessage
import ble.uart.UartBleManager
import app.io.ReadCursor
import app.log.AppLogger
import app.options.ParameterType
import app.options.ParameterValue
import app.parsing.ValueParser
import app.text.MessageText
import app.util.StringBuilderHelper
import java.util.concurrent.atomic.AtomicBoolean
import android.os.Bundle
import app.common.ConfigAction
import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$1`

/**
 * PhotoTaskFunction's kinds 9 and up, library code merged into it: 9 is the standard library's
 * Sequence.minus filter lambda (an internal class), 10 navigation's NavOptions setup for
 * NavigationUI.onNavDestinationSelected, and the rest NavController's lambda that maps back
 * stack entries through Navigator.navigate. They are written on obfuscated navigation internals
 * (navigation.*, r0.*, r7.*) with no public counterpart, and nothing in the app builds these
 * kinds. Kind 7, app code, processed a closed BLE message (ACK status, value parsing into the
 * state store); UartBleManager.processClosedMessage now does it and nothing builds kind 7 any
 * more. Out of the build (tools/left-out.txt).
 */
internal fun photoTaskFunctionOtherKinds(kind: Int, first: Any?, second: Any?, input: Any?): Any? {
        // Each branch casts the untyped arguments to the types it expects, so passing arguments
        // meant for another kind throws a ClassCastException.
        return when (kind) {
            7 -> {
                val data = input as ByteArray?
                val message = first as BleMessage
                val header = message.header as ByteArray?
                if ((header?.size ?: 0) >= 1 && header != null && header[0].toInt() == -96) {
                    if (message.ackStatus() == AckStatus.SUCCESS) {
                        AppLogger.instance.debug("processClosedMessage: ACK SUCCESS")
                    } else if (message.ackStatus() == AckStatus.UNSUPPORTED) {
                        AppLogger.instance.warning("processClosedMessage: ACK - COMMAND NOT SUPPORTED.")
                    } else {
                        AppLogger.instance.warning("processClosedMessage: ACK - COMMAND FAILED.")
                    }
                } else if (data != null) {
                    // The range covers the whole array, so parsing works on a copy and later
                    // changes to the caller's array cannot affect it.
                    val inputData = data.copyOfRange(0, data.size)
                    val values = ArrayList<ParameterValue>()
                    val cursor = ReadCursor()
                    // Entries are a type byte, a length byte and the value; a zero type byte ends the data
                    while (true) {
                        val position = cursor.position
                        // Every entry needs at least a type byte and a length byte, so parsing
                        // stops once fewer than two bytes remain. For example, with 5 bytes of
                        // data and the cursor at 4, the loop ends.
                        if (position >= inputData.size - 1) {
                            break
                        }
                        val typeByte = inputData[position]
                        if (typeByte.toInt() == 0) {
                            break
                        }
                        cursor.position = position + 1
                        // Reading the byte as unsigned keeps codes above 127 positive: byte -1
                        // gives code 255. A code that matches no entry falls back to UNKNOWN.
                        val code = typeByte.toUByte().toInt()
                        val type: ParameterType? =
                            ParameterType.entries.firstOrNull { it.code == code } ?: ParameterType.UNKNOWN
                        // The length is also read as unsigned (0 to 255), and the cursor moves
                        // past the length byte so that it points at the value.
                        val length = inputData[cursor.position++].toUByte().toInt()
                        if (type == null) {
                            cursor.position += length
                            continue
                        }
                        // A value that fails to parse is logged and dropped, and the loop
                        // continues from wherever the cursor stands at that point.
                        try {
                            val value = ValueParser.parseValue(inputData, length, cursor, type)
                            values.add(ParameterValue(type, value))
                        } catch (e: Exception) {
                            AppLogger.instance.warning("Value parsing failed, skipping $type command")
                        }
                    }
                    // All parsed values are written to the log as one bracketed list before any of
                    // them is stored.
                    val builder = StringBuilder()
                    for (parsed in values) {
                        StringBuilderHelper.appendWithSeparator(builder, parsed.toString(), ",")
                    }
                    builder.insert(0, "[")
                    AppLogger.instance.info(MessageText.concat("processClosedMessage: Values parsed: ", builder.append("]").toString()))
                    for (parsed in values) {
                        val manager = second as UartBleManager
                        // The device time is updated before this same value is recorded, so a
                        // timestamp entry is stored against the new time. The flag is set before
                        // the signal is released.
                        if (parsed.type == ParameterType.TIMESTAMP) {
                            val number = parsed.value
                            if (number != null) {
                                manager.deviceTime = number.toLong()
                            }
                            val signal = manager.syncSignal
                            (signal.flag as AtomicBoolean).set(true)
                            signal.release()
                        }
                        // The store slot comes from the manager's clock, while the stored time is
                        // the device time converted to milliseconds: 120 seconds becomes 120000.
                        val now = (manager.clock.get() as Number).toLong()
                        val deviceTime = manager.deviceTime
                        val store = manager.stateStore
                        val type = parsed.type ?: ParameterType.UNKNOWN
                        // Device time is in seconds
                        if (store.record(store.slotFor(now), type, parsed.value, deviceTime * 1000L)) {
                            // The store is flushed only when record returns true.
                            store.flush()
                        }
                    }
                }
                Unit
            }
            9 -> `SequencesKt___SequencesKt$minus$1`.a(first as Ref.BooleanRef, second, input)
            10 -> {
                val options = input as navigation.L
                val animAction = ConfigAction(10)
                // Both fields start at -1 and may be changed by the action. They are then copied
                // into the options builder, and the other two fields are left at -1.
                val anim = r0.d_2()
                anim.a = -1
                anim.b = -1
                animAction.invoke(anim)
                val enter = anim.a
                val optionsBuilder = options.a
                optionsBuilder.f = enter
                optionsBuilder.g = anim.b
                optionsBuilder.h = -1
                optionsBuilder.i = -1
                val destination = first as navigation.D_2
                // The loop below runs only when the destination is a navigation.F_2; any other
                // destination leaves options.d and options.e unset.
                if (destination is navigation.F_2) {
                    val iterator = navigation.B_2.b(destination).iterator()
                    // Pop up to the graph's start destination unless the current destination's parent is in the hierarchy
                    do {
                        val hasNext = iterator.hasNext()
                        val controller = second as r0.s_2
                        if (!hasNext) {
                            // This point is reached only after the iterator is exhausted: the
                            // start id is stored in options.d, and the result of ConfigAction(11)
                            // sets options.e.
                            val startId = r7.d_2.b(controller.b.g()).b.a
                            val popUpToAction = ConfigAction(11)
                            options.d = startId
                            val popUpTo = navigation.X_2()
                            popUpToAction.invoke(popUpTo)
                            options.e = popUpTo.a
                            break
                        }
                        val next = iterator.next() as navigation.D_2
                        val current = controller.b.f()
                    } while (next != current?.c)
                }
                Unit
            }
            else -> {
                // An entry with no destination gives null. If the navigator's c returns null, the
                // result is also null. If c returns the same destination, the original entry is
                // reused; otherwise a new entry is built for the target.
                val entry = input as r0.l_2
                var result: r0.l_2? = null
                val destination: navigation.D_2? = entry.b
                if (destination != null) {
                    val state = entry.h
                    val arguments: Bundle = state.a()
                    val navOptions = second as navigation.K
                    val navigator = first as navigation.V_2
                    val target = navigator.c(destination, arguments, navOptions)
                    if (target != null) {
                        result = if (target == destination) entry else navigator.b().b(target, target.a(state.a()))
                    }
                }
                result
            }
        }
}
