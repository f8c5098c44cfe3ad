package push

import android.content.Intent

/**
 * A tapped push notification: the notification services copy the message's data into the extras
 * of the intent that opens MainActivity ("action": carAdded, carRemoved, reservation, ...;
 * "idCar": the car it is about).
 */
class PushMessage(private val action: String?, private val carId: Long?) {
    fun action(): String? = action

    fun carId(): Long? = carId

    override fun toString(): String = "PushMessage(action=$action, carId=$carId)"
}

object PushMessages {
    /** The push payload in intent's extras, or null when the intent carries none. */
    @JvmStatic
    fun fromIntent(intent: Intent?): PushMessage? {
        val extras = intent?.extras ?: return null
        val action = extras.getString("action")
        val carId = extras.getString("idCar")?.toLongOrNull()
        if (action == null && carId == null) return null
        return PushMessage(action, carId)
    }
}
