package crypto

import app.encoding.ProviderHost
import app.logging.AppLogger
import app.messaging.ByteUtils
import java.util.ArrayList

/**
 * Validates the received AES init vector by decrypting [msg] and passes the result (null on failure) to [call]
 */
suspend fun InitVector(call:(ByteArray?) -> Unit,msg:ProviderHost){
    var decrypted: ByteArray? = null
    val ivBytes= msg.secondary as ArrayList<*>?
    try{
        // should not happen
        if((ivBytes?.size?:0) < 8)
            AppLogger.error("CRITICAL ERROR - should not happen - under 8 bytes, invalid handshake response.")

        //prepare the init vector!
        @Suppress("UNCHECKED_CAST")
        ProviderHost.updateAesInitVector(ivBytes as ArrayList<Byte>)

        AppLogger.debug("Validating AES init vector now...")
        decrypted = msg.decryptPacket()
        AppLogger.debug("AES init vector decryption succeeded. Data: %s", ByteUtils.toHexString(decrypted))
        }catch (e:Exception){
            AppLogger.exception(e,"AES init vector decryption failed")
            decrypted = null
        }
    call.invoke(decrypted)
}
