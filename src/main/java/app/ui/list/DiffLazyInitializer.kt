package app.ui.list

import android.content.Context
import org.koin.core.component.get

/**
 * The lazy lookup behind CarListAdapter.DIFF_LAZY: the application context, through [config]'s
 * Koin ([kind] 2: a Context), that the settings rows take their backgrounds from.
 */
class DiffLazyInitializer(private val config: Config, private val kind: Int) : () -> Context {
    override fun invoke(): Context = config.get()
}
