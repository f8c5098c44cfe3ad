/*
 * Decrypts the packet held by msg and passes the bytes to call, or null if decryption throws.
 */
package crypto

import app.encoding.ProviderHost
import app.logging.AppLogger

suspend fun DecryptMessage(call:(ByteArray?) -> Unit,msg:ProviderHost){
    try{
        call.invoke(msg.decryptPacket())
    }catch (e:Exception){
        AppLogger.exception(e,"Failed to decrypt message")
        call.invoke(null)
        }
}
