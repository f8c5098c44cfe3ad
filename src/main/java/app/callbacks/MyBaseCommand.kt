package app.callbacks

import java.util.Date

/** Starts and stops the "unsecured until" countdown of the dashboard (Start/StopTimerAction). */
object MyBaseCommand {
    /** Counts down the [remaining] milliseconds to [until]. */
    suspend fun startWithTimeout(viewModel: DashboardViewModel, until: Date, remaining: Long) =
        StartTimerAction(viewModel, until, remaining).invoke(null)

    suspend fun stopTimer(viewModel: DashboardViewModel) = StopTimerAction(viewModel).invoke(null)
}
