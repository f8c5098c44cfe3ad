package app.callbacks

/** The dashboard's view model under the name its screen and callbacks use. */
typealias CarViewModel = DashboardViewModel

/** The confirm dialogs' answer: sends the confirmed command (CarCommandCallback). */
typealias CarConfirmCallback = CarCommandCallback

/** The result of a car request posted from the dashboard (CarResponseCallback's kinds). */
typealias CommandResultCallback = CarResponseCallback
