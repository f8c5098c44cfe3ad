package app.ui.list

import android.content.Context
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

/**
 * The list rows' way into the app's Koin module ([kind] tells the users apart; 1 the settings
 * rows).
 */
class Config(@JvmField val kind: Int) : KoinComponent {

    companion object {
        /** The application context the rows take their texts from. */
        @JvmStatic
        fun instance(): Context = GlobalContext.get().get()
    }
}
