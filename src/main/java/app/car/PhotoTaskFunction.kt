/*
 * Runs one of several behaviours picked by the integer kind. The invoke argument is the call-time
 * input, and first and second are fixed operands. Kind 0 configures an image compression, kind 1
 * records on a photo slot whether a photo was taken and notifies a callback, and kinds 2 to 6 and
 * 8 write rows through a DAO's insert adapter on a SQLite connection. Each branch casts its
 * operands to fixed types, so a caller that pairs a kind with the wrong operand types gets a
 * ClassCastException when invoke runs. Kind 7 and any unlisted kind throw
 * UnsupportedOperationException.
 */
package app.car

import android.graphics.Bitmap
import androidx.sqlite.SQLiteConnection
import app.car.db.CarDaoImpl
import app.car.db.CarDetailDaoImpl
import app.car.db.CarEntryDaoImpl
import app.car2.CarInsertionAdapter as CarInsertAdapter
import app.car.db.CarPropertiesDaoImpl
import capabilities.CarCapabilities as CarEntry
import app.favorites.db.FavoriteDaoImpl
import app.favorites.dao.ModelInsertAdapter as UserDataInsertAdapter
import app.login.db.LoginDaoImpl
import app.main.PhotoTakenCallback
import app.photo.model.PhotoSlot
import com.prirotor.app.entity.car.CarDetailModel
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.favorites.FavoriteModel
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.entity.photo.PhotoView
import java.io.File
import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.DestinationConstraint
import id.zelory.compressor.constraint.default

/**
 * Function shared by several call sites; [kind] selects the behaviour and
 * [first] / [second] hold the values it works with.
 */
class PhotoTaskFunction(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : (Any?) -> Any? {

    /**
     * The configuration and photo branches return Unit, and the database branches return null.
     */
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                // Compression setup: limit to 1512x1512 and write into the target file
                val compression = input as Compression
                // A null type, or one without a lowercase "png", falls through to JPEG:
                // "image/png" gives PNG at quality 100, while "PNG" or null gives JPEG at quality
                // 50.
                val fileType = first as String?
                if (fileType != null && fileType.contains("png")) {
                    compression.default(1512, 1512, Bitmap.CompressFormat.PNG, 100)
                } else {
                    compression.default(1512, 1512, Bitmap.CompressFormat.JPEG, 50)
                }
                val destination = second as File
                // The destination constraint writes the compressed result into the given file,
                // which compressImage then reports to its callback as a Uri.
                val constraint = DestinationConstraint(destination)
                compression.constraint(constraint)
                Unit
            }
            1 -> {
                val taken = input as Boolean
                val callback = second as PhotoTakenCallback
                val photo = first as PhotoSlot
                // The slot state is updated before the callback runs, so the callback already sees
                // TAKEN or PENDING.
                if (taken) {
                    photo.status.update(PhotoView.PhotoStatus.TAKEN)
                    callback.invoke(true)
                } else {
                    // When no photo was taken, the file reference is cleared and the slot goes
                    // back to PENDING.
                    photo.file.update(null)
                    val status = PhotoView.PhotoStatus.PENDING
                    photo.status.update(status)
                    callback.invoke(false)
                }
                Unit
            }
            2 -> {
                // Inserts one entity through the DAO's own insert adapter, on the connection the
                // caller passes in.
                val connection = input as SQLiteConnection
                ((first as CarEntryDaoImpl).insertAdapter as CarInsertAdapter).insert(connection, second as CarEntry)
                null
            }
            3 -> {
                val connection = input as SQLiteConnection
                val adapter = (first as CarDaoImpl).insertAdapter as CarInsertAdapter
                // A null list inserts nothing, and no statement is prepared.
                val cars = second as List<*>?
                if (cars != null) {
                    // One statement is prepared for the whole list and closed by use. INSERT OR
                    // REPLACE overwrites a row whose key already exists instead of failing.
                    connection.prepare("INSERT OR REPLACE INTO `Car` (`id`,`fullModelName`,`registrationId`,`nick`,`gsmOnline`,`boxInfo`,`tankCapacity`,`pricePerKm`,`currency`,`iBeacon`,`requestTakeOver`,`customerType`,`canEdit`,`canSetup`,`nonExclusive`,`externalHash`,`menuLink`,`carTypeIco`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").use { statement ->
                        for (car in cars) {
                            // Null entries are skipped. Calling reset after each step lets the
                            // same statement be bound again, so three cars give three step calls
                            // on one prepared statement.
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
                // This is the same single-entity insert as kind 2, for a car detail model.
                val connection = input as SQLiteConnection
                ((first as CarDetailDaoImpl).insertAdapter as CarInsertAdapter).insert(connection, second as CarDetailModel)
                null
            }
            5 -> {
                // This is the same single-entity insert, for a car properties model.
                val connection = input as SQLiteConnection
                ((first as CarPropertiesDaoImpl).insertAdapter as CarInsertAdapter).insert(connection, second as CarPropertiesModel)
                null
            }
            6 -> {
                // This is the same single-entity insert through the favorites adapter.
                val connection = input as SQLiteConnection
                ((first as FavoriteDaoImpl).insertAdapter as UserDataInsertAdapter).insert(connection, second as FavoriteModel)
                null
            }
            // Kind 7 (a closed BLE message: ACK check, value parsing into the state store) is now
            // UartBleManager.processClosedMessage; its lines are in PhotoTaskFunctionOtherKinds.kt.
            7 -> throw UnsupportedOperationException("PhotoTaskFunction kind 7")
            8 -> {
                // This is the same single-entity insert through the favorites adapter type, for
                // login data.
                val connection = input as SQLiteConnection
                ((first as LoginDaoImpl).insertAdapter as UserDataInsertAdapter).insert(connection, second as LoginDataModel)
                null
            }
            // Kinds 9 and up are library internals nothing in the app builds (the stdlib's
            // Sequence.minus lambda, navigation's NavOptions and Navigator.navigate lambdas): their
            // lines are in PhotoTaskFunctionOtherKinds.kt, out of the build.
            else -> throw UnsupportedOperationException("PhotoTaskFunction kind $kind")
        }
    }
}
