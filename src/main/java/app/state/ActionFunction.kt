/*
 * Packs a deferred action into one callable: the id picks a branch, and arg and arg2 are cast to
 * whatever that branch expects. Branches request notification or Bluetooth permissions on a
 * MainActivity, route a car action event for a signed-in user, register an error handler, or send
 * a REST command. Only the command branch returns its own value; the others end with Unit. A wrong
 * argument type fails with ClassCastException when invoke runs, not when the object is built.
 */
package app.state

import com.prirotor.app.R
import android.Manifest
import app.actions.CarActionEvent
import app.auth.AuthorizationProvider
import app.callbacks.DashboardCallback
import app.media.AccountRepository
import app.media.UseCaseErrorHandler
import app.navigation.NavigationOptions
import app.permissions.PermissionHelper
import com.prirotor.app.app.MainActivity
import com.prirotor.app.entity.rest.CommandBodyModel

class ActionFunction(val id: Int, val arg: Any?, val arg2: Any?) :
    () -> Any? {
    override fun invoke(): Any? {
        when (id) {
            // Kind 0 is Koin's single-instance factory (SingletonProvider, a library copy): its lines
            // are in ActionFunctionOtherKinds.kt, out of the build.
            0 -> throw UnsupportedOperationException("ActionFunction kind 0")
            1 -> {
                val requester = arg as MainActivity
                // Request code 10007 tells this notification request apart from the Bluetooth
                // request, which uses 10006.
                PermissionHelper.requestPermissions(
                    requester,
                    arrayOf(
                        Manifest.permission.POST_NOTIFICATIONS,
                    ),
                    10007
                )
            }

            2 -> {
                val requester = arg as MainActivity
                val secondaryCallback = arg2 as DashboardCallback
                // The callback is stored on the activity before the permission request is sent, so
                // it is already in place when the request goes out.
                requester.dashboardCallback = secondaryCallback
                PermissionHelper.requestPermissions(
                    requester,
                    arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ), 10006
                )
            }
            3 ->{
                val requester = arg as MainActivity
                // Without a signed-in user the event is ignored.
                if (requester.authorizationProvider.currentAuthorization != null) {
                    val secondary = arg2 as CarActionEvent
                    // Both navigation branches pass identical NavigationOptions and differ only in
                    // destination, and any action name not listed falls to the else branch.
                    when (secondary.action()) {
                        "carRemoved" -> {
                            requester.navController.navigate(
                                R.id.dashboardFragment, null,
                                NavigationOptions(false, false, R.id.nav_graph, true, false, -1, -1, -1, -1)
                            )
                        }
                        "reservation" -> {
                            requester.navController.navigate(
                                R.id.reservationsFragment, null,
                                NavigationOptions(false, false, R.id.nav_graph, true, false, -1, -1, -1, -1)
                            )
                        }
                        "carAdded" -> {
                            // Only carAdded selects the car with true, and every other unlisted
                            // action selects the event's car with false.
                            requester.selectCar(secondary.carId(), true)
                        }
                        else -> {
                            requester.selectCar(secondary.carId(), false)
                        }
                    }
                }
            }
            4 ->{
                val requester = arg as AuthorizationProvider
                requester.registerErrorHandler(arg2 as UseCaseErrorHandler)
            }
            else -> {
                // Any id other than 0 to 4, negatives included, lands here, and this is the only
                // branch that returns its own result.
                val requester = arg as AccountRepository
                return requester.restApi.sendCommand(arg2 as CommandBodyModel)
            }
        }
        // Branches 1 to 4 end here, so callers get Unit from them.
        return Unit
    }
}
