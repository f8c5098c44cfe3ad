package crypto

import app.car.PhotoTaskFunction
import app.encoding.ProviderHost
import app.logging.AppLogger

suspend fun DecryptMessage(call:PhotoTaskFunction,msg:ProviderHost){
    try{
        call.invoke(msg.decryptPacket())
    }catch (e:Exception){
        AppLogger.exception(e,"Failed to decrypt message")
        call.invoke(null)
        }
}
