package app.main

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
        // Same navigation as when no car list is loaded; it never suspends and returns Unit at
        // once.
        activity.navController.navigate(
            2131231032,
            null as Bundle?,
            NavOptions.Builder().setPopUpTo(2131231324, true).build()
        )
        return Unit
    }
}
