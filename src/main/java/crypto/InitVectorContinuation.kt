package crypto

import app.ble.message.BleMessage
import app.logging.AppLogger
import app.messaging.ByteUtils
import java.util.ArrayList

/**
 * Validates the received AES init vector by decrypting [msg] and passes the result (null on failure) to [call]
 */
suspend fun InitVector(call:(ByteArray?) -> Unit,msg:BleMessage){
    var decrypted: ByteArray? = null
    val ivBytes= msg.secondary
    try{
        // should not happen
        if(ivBytes.size < 8)
            AppLogger.error("CRITICAL ERROR - should not happen - under 8 bytes, invalid handshake response.")

        //prepare the init vector!
        BleMessage.updateAesInitVector(ivBytes)

        AppLogger.debug("Validating AES init vector now...")
        decrypted = msg.decryptPacket()
        AppLogger.debug("AES init vector decryption succeeded. Data: %s", ByteUtils.toHexString(decrypted))
        }catch (e:Exception){
            AppLogger.exception(e,"AES init vector decryption failed")
            decrypted = null
        }
    call.invoke(decrypted)
}
