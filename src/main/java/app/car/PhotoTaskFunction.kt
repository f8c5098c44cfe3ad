package app.car

import android.graphics.Bitmap
import android.os.Bundle
import androidx.sqlite.SQLiteConnection
import app.ble.ack.AckStatus
import app.ble.message.BleMessage
import ble.uart.UartBleManager
import app.car.db.CarDaoImpl
import app.car.db.CarDetailDaoImpl
import app.car.db.CarEntryDaoImpl
import app.car2.CarInsertionAdapter as CarInsertAdapter
import app.car.db.CarPropertiesDaoImpl
import capabilities.CarCapabilities as CarEntry
import app.common.ConfigAction
import app.favorites.db.FavoriteDaoImpl
import app.favorites.dao.ModelInsertAdapter as UserDataInsertAdapter
import app.io.ReadCursor
import app.log.AppLogger
import app.login.db.LoginDaoImpl
import app.main.PhotoTakenCallback
import app.options.ParameterType
import app.options.ParameterValue
import app.parsing.ValueParser
import app.photo.model.PhotoSlot
import app.text.MessageText
import app.util.StringBuilderHelper
import com.prirotor.app.entity.car.CarDetailModel
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.favorites.FavoriteModel
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.entity.photo.PhotoView
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$1`

/**
 * Function shared by several call sites; [kind] selects the behaviour and
 * [first] / [second] hold the values it works with.
 */
class PhotoTaskFunction(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                // Compression setup: limit to 1512x1512 and write into the target file
                val compression = input as u6.a_2
                val fileType = first as String?
                if (fileType != null && fileType.contains("png")) {
                    E4.a_2.c(compression, 1512, 1512, Bitmap.CompressFormat.PNG, 100)
                } else {
                    E4.a_2.c(compression, 1512, 1512, Bitmap.CompressFormat.JPEG, 50)
                }
                val destination = second as File
                val constraint = u6.d_2(destination)
                compression.a.add(constraint)
                Unit
            }
            1 -> {
                val taken = input as Boolean
                val callback = second as PhotoTakenCallback
                val photo = first as PhotoSlot
                if (taken) {
                    photo.status.update(PhotoView.PhotoStatus.TAKEN)
                    callback.invoke(true)
                } else {
                    // A photo that was not taken loses its file before going back to PENDING, so
                    // no stale file stays attached.
                    photo.file.update(null)
                    val status = PhotoView.PhotoStatus.PENDING
                    photo.status.update(status)
                    callback.invoke(false)
                }
                Unit
            }
            2 -> {
                val connection = input as SQLiteConnection
                ((first as CarEntryDaoImpl).insertAdapter as CarInsertAdapter).insert(connection, second as CarEntry)
                null
            }
            3 -> {
                val connection = input as SQLiteConnection
                val adapter = (first as CarDaoImpl).insertAdapter as CarInsertAdapter
                val cars = second as List<*>?
                if (cars != null) {
                    // A single prepared statement is reused for every car and reset after each row
                    // so the next bind starts clean. Rows with the same key are replaced. A null
                    // list or null entries insert nothing.
                    connection.prepare("INSERT OR REPLACE INTO `Car` (`id`,`fullModelName`,`registrationId`,`nick`,`gsmOnline`,`boxInfo`,`tankCapacity`,`pricePerKm`,`currency`,`iBeacon`,`requestTakeOver`,`customerType`,`canEdit`,`canSetup`,`nonExclusive`,`externalHash`,`menuLink`,`carTypeIco`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").use { statement ->
                        for (car in cars) {
                            if (car != null) {
                                adapter.bind(statement, car)
                                statement.step()
                                statement.reset()
                            }
                        }
                    }
                }
                null
            }
            4 -> {
                val connection = input as SQLiteConnection
                ((first as CarDetailDaoImpl).insertAdapter as CarInsertAdapter).insert(connection, second as CarDetailModel)
                null
            }
            5 -> {
                val connection = input as SQLiteConnection
                ((first as CarPropertiesDaoImpl).insertAdapter as CarInsertAdapter).insert(connection, second as CarPropertiesModel)
                null
            }
            6 -> {
                val connection = input as SQLiteConnection
                ((first as FavoriteDaoImpl).insertAdapter as UserDataInsertAdapter).insert(connection, second as FavoriteModel)
                null
            }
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
                    // Parsing works on a full copy, so the caller's array is never read after this
                    // point.
                    val inputData = data.copyOfRange(0, data.size)
                    val values = ArrayList<ParameterValue>()
                    val cursor = ReadCursor()
                    // Entries are a type byte, a length byte and the value; a zero type byte ends the data
                    while (true) {
                        val position = cursor.position
                        // Each entry needs at least a type byte and a length byte, so parsing
                        // stops when fewer than two bytes remain. For example, with 5 bytes it
                        // stops at position 4.
                        if (position >= inputData.size - 1) {
                            break
                        }
                        val typeByte = inputData[position]
                        if (typeByte.toInt() == 0) {
                            break
                        }
                        cursor.position = position + 1
                        val code = typeByte.toUByte().toInt()
                        // Unknown codes fall back to UNKNOWN, so they are still parsed and
                        // recorded instead of being skipped.
                        val type: ParameterType? =
                            ParameterType.entries.firstOrNull { it.code == code } ?: ParameterType.UNKNOWN
                        // Length is read unsigned, so it ranges from 0 to 255.
                        val length = inputData[cursor.position++].toUByte().toInt()
                        if (type == null) {
                            cursor.position += length
                            continue
                        }
                        try {
                            val value = ValueParser.parseValue(inputData, length, cursor, type)
                            values.add(ParameterValue(type, value))
                        } catch (e: Exception) {
                            AppLogger.instance.warning("Value parsing failed, skipping $type command")
                        }
                    }
                    val builder = StringBuilder()
                    for (parsed in values) {
                        StringBuilderHelper.appendWithSeparator(builder, parsed.toString(), ",")
                    }
                    builder.insert(0, "[")
                    AppLogger.instance.info(MessageText.concat("processClosedMessage: Values parsed: ", builder.append("]").toString()))
                    for (parsed in values) {
                        val manager = second as UartBleManager
                        // Values are handled in order, so a timestamp updates the device time for
                        // itself and the entries after it, while earlier entries use the previous
                        // time.
                        if (parsed.type == ParameterType.TIMESTAMP) {
                            val number = parsed.value
                            if (number != null) {
                                manager.deviceTime = number.toLong()
                            }
                            val signal = manager.syncSignal
                            (signal.flag as AtomicBoolean).set(true)
                            signal.release()
                        }
                        val now = (manager.clock.get() as Number).toLong()
                        val deviceTime = manager.deviceTime
                        val store = manager.stateStore
                        val type = parsed.type ?: ParameterType.UNKNOWN
                        // Device time is in seconds
                        if (store.record(store.slotFor(now), type, parsed.value, deviceTime * 1000L)) {
                            // Flush happens only when record reports a change.
                            store.flush()
                        }
                    }
                }
                Unit
            }
            8 -> {
                val connection = input as SQLiteConnection
                ((first as LoginDaoImpl).insertAdapter as UserDataInsertAdapter).insert(connection, second as LoginDataModel)
                null
            }
            9 -> `SequencesKt___SequencesKt$minus$1`.a(first as Ref.BooleanRef, second, input)
            10 -> {
                val options = input as navigation.L
                val animAction = ConfigAction(10)
                val anim = r0.d_2()
                // Both values start at -1 and keep it unless the action sets them. Fields h and i
                // are always -1.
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
                if (destination is navigation.F_2) {
                    val iterator = navigation.B_2.b(destination).iterator()
                    // Pop up to the graph's start destination unless the current destination's parent is in the hierarchy
                    do {
                        val hasNext = iterator.hasNext()
                        val controller = second as r0.s_2
                        if (!hasNext) {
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
                        // The same entry is reused when the navigator keeps the destination.
                        // Otherwise a new entry is built for the target. The result is null when
                        // the entry has no destination or the navigator returns none.
                        result = if (target == destination) entry else navigator.b().b(target, target.a(state.a()))
                    }
                }
                result
            }
        }
    }
}
