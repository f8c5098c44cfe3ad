package services

import android.content.Context
import org.koin.core.context.GlobalContext

/**
 * The app's texts and its start state, for the Bluetooth service and receivers.
 */
object AppServices {
    class Texts(private val context: Context) {
        fun get(id: Int): String? = context.getString(id)
    }

    class Status {
        /** Whether the app has started its Koin module. */
        fun isReady(): Boolean = GlobalContext.getOrNull() != null
    }

    @JvmStatic
    fun texts(): Texts = Texts(GlobalContext.get().get<Context>(Context::class))

    @JvmStatic
    fun status(): Status = Status()
}
