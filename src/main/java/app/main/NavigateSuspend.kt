package app.main

import android.os.Bundle
import R6.D_2
import com.prirotor.app.app.MainActivity
import kotlin.coroutines.Continuation
import navigation.K

class NavigateSuspend(
    private val activity: MainActivity
) : Function2<D_2, Continuation<Unit>, Any?> {

    override fun invoke(
        coroutineScope: D_2,
        continuation: Continuation<Unit>
    ): Any? {
        // Same navigation as when no car list is loaded; it never suspends and returns Unit at
        // once.
        activity.navController.c(
            2131231032,
            null as Bundle?,
            K(false, false, 2131231324, true, false, -1, -1, -1, -1)
        )
        return Unit
    }
}
