/*
 * Coroutine body that navigates to the dashboard while popping the whole nav_graph, so Back cannot
 * return to earlier screens. It finishes without suspending and returns Unit.
 */
package app.main

import com.prirotor.app.R
import android.os.Bundle
import androidx.navigation.NavOptions
import kotlinx.coroutines.CoroutineScope
import com.prirotor.app.app.MainActivity
import kotlin.coroutines.Continuation

class NavigateSuspend(
    private val activity: MainActivity
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(
        coroutineScope: CoroutineScope,
        continuation: Continuation<Unit>
    ): Any? {
        activity.navController.navigate(
            R.id.dashboardFragment,
            null as Bundle?,
            NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build()
        )
        return Unit
    }
}
