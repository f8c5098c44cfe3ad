package crypto

import app.ble.message.BleMessage
import app.logging.AppLogger

suspend fun DecryptMessage(call:(ByteArray?) -> Unit,msg:BleMessage){
    try{
        call.invoke(msg.decryptPacket())
    }catch (e:Exception){
        AppLogger.exception(e,"Failed to decrypt message")
        call.invoke(null)
        }
}
