/*
 * Builds or runs one object for each kind id given to invoke, casting target to the type that kind
 * expects, and returns null for any id it does not handle. Kinds 2, 16, 17, 19 and 25 produce map
 * and view helpers: a route line pattern, bottom-sheet behaviors, a rotation animator and a
 * map-provider decision. The other kinds work on SQLite, lifecycle, view-model, time-source and
 * navigation objects. Kind 26 is the longest: it creates a NavController for a NavHostFragment,
 * restores the controller's saved state from the fragment's saved-state registry, registers
 * providers for the same keys and sets the graph.
 */
package app.cars

import app.auth.ContextHolder
import app.callbacks.DashboardMapStyle
import app.common.UiStateFragment
import app.map.LinePattern
import app.map.MapProviderSelector
import app.startup.StartupCallbacks
import app.startup.StartupViewModel
import app.view.SyncAnimatorListener
import g2.v0_2
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.R
import android.animation.ObjectAnimator
import android.database.sqlite.SQLiteOpenHelper
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.view.animation.LinearInterpolator
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.huawei.hms.api.HuaweiMobileServicesUtil
import com.prirotor.app.screen.cars.CarsFragment
import com.prirotor.app.screen.dashboard.DashboardFragment
import com.prirotor.app.screen.defects.DefectsFragment
import com.prirotor.app.screen.gallery.GalleryFragment
import com.prirotor.app.screen.help.HelpFragment
import com.prirotor.app.screen.init.InitFragment
import com.prirotor.app.screen.inspect.InspectFragment
import com.prirotor.app.screen.login.LoginFragment
import com.prirotor.app.screen.puk.PukFragment
import com.prirotor.app.screen.reservations.ReservationsFragment
import com.prirotor.app.util.view.BottomSheetRecyclerView
import com.prirotor.app.util.view.BottomSheetScrollView
import com.melrorio.common.util.view.PinnedBottomSheetLayout
import com.melrorio.common.util.view.ScrollingBottomSheetBehavior
import com.melrorio.common.util.view.SyncIcon
import com.melrorio.lib.bluetooth.connection.XMConnectionService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.AbstractLongTimeSource

/**
 * These are the keys under which navigation state is read from the saved-state registry and from
 * the fragment's arguments. A restore finds a value only when it was stored under exactly the same
 * key string.
 */
private const val NAV_CONTROLLER_KEY = "android-support-nav:fragment:navControllerState"
private const val KEY_GRAPH_ID = "android-support-nav:fragment:graphId"
private const val KEY_START_DESTINATION_ARGS = "android-support-nav:fragment:startDestinationArgs"
private const val KEY_NAVIGATOR_STATE = "android-support-nav:controller:navigatorState"
private const val KEY_BACK_STACK = "android-support-nav:controller:backStack"
private const val KEY_BACK_STACK_DEST_IDS = "android-support-nav:controller:backStackDestIds"
private const val KEY_BACK_STACK_IDS = "android-support-nav:controller:backStackIds"
private const val KEY_BACK_STACK_STATES_IDS = "android-support-nav:controller:backStackStates"
private const val KEY_DEEP_LINK_HANDLED = "android-support-nav:controller:deepLinkHandled"

/**
 * SwitchedLambda's kinds that the build leaves out, moved here unchanged: the library copies (3, 10,
 * 15, 20, 21, 23, 24, 26-28: SQLite, lifecycle, navigation and kotlin internals on obfuscated names,
 * reached only from library copies) and the app kinds whose types exist nowhere and that nothing
 * calls (2: DashboardViewModel.mapHelperLazy is never read; 16, 17, 19: findBehavior and
 * SyncAnimatorListener do not exist; 25: MapProviderSelector does not exist, MapConfig decides).
 */
object SwitchedLambdaOtherKinds {
    fun invoke(target: Any?, id: Int): Any? {
        when (id) {
            2 -> {
                // The pattern has two parts, the style's start and end constants. The second
                // LinePattern argument is resolved from map_route_pattern through the style's
                // colorResolver.
                val list = listOf(DashboardMapStyle.LINE_PATTERN_START, DashboardMapStyle.LINE_PATTERN_END)
                val color = (target as DashboardMapStyle).colorResolver.resolve(com.prirotor.app.R.dimen.map_route_pattern)
                return LinePattern(list, color)
            }
            3 -> return (target as d5.d_2).a(":memory:")
            10 -> {
                val owner = target as J0.g_2
                owner.lifecycle.a(J0.b_2(owner))
                return Unit
            }
            15 -> {
                val factory = target as O0.h_2
                if (Build.VERSION.SDK_INT >= 23) {
                    val name = factory.b
                }
                // The helper is built from the factory's fields a, b and c. Write-ahead logging is
                // set from e before the helper is returned, so SQLiteOpenHelper applies it when
                // the database is first opened.
                val context = factory.a
                val holder = Z5.b_2(10)
                val name = factory.b
                val callback = factory.c
                val helper: SQLiteOpenHelper = O0.g_2(context, name, holder, callback)
                helper.setWriteAheadLoggingEnabled(factory.e)
                return helper
            }
            16 -> return BottomSheetRecyclerView.findBehavior(target as BottomSheetRecyclerView)
            17 -> return BottomSheetScrollView.findBehavior(target as BottomSheetScrollView)
            19 -> {
                val icon = target as SyncIcon
                // Rotates the icon from 0 to 180 degrees over 500 ms at constant speed. The
                // listener receives both the icon and the animator. The animator is returned
                // unstarted, so the caller decides when it runs.
                val animator = ObjectAnimator.ofFloat(icon, "rotation", 0.0f, 180.0f)
                animator.duration = 500L
                animator.interpolator = LinearInterpolator()
                animator.addListener(SyncAnimatorListener(icon, animator))
                return animator
            }
            20 -> return androidx.lifecycle.Q_2.d(target as androidx.lifecycle.c0_2)
            21 -> {
                val owner = target as E2.A_2
                (owner.d as AtomicBoolean).set(false)
                R6.G_2.f(R6.E_2.a(W6.q.a), null, d6.d_2(owner, null), 3)
                return Unit
            }
            23 -> return AbstractLongTimeSource.a(target as AbstractLongTimeSource)
            24 -> {
                val entry = (target as r0.l_2).h
                if (!entry.i) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state).")
                }
                if (entry.k.c == Lifecycle.State.DESTROYED) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed.")
                }
                val factory = entry.m.value
                val provider = Q1.k_2.l(entry.a, factory)
                val modelClass = u0.b_2::class
                val qualifiedName = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // The key follows ViewModelProvider's default-key form: the prefix followed by the
                // class's qualified name. A class without a qualified name (local or anonymous) is
                // rejected before any lookup. Only field b of the found model is returned.
                val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
                return ((provider.a as E2.A_2).l(modelClass, key) as u0.b_2).b
            }
            25 -> {
                // Outcome by case. If Google Play services are unavailable, the result is true. If
                // they are available and the manufacturer is Huawei in any letter case, the result
                // is whether Huawei services are available. If they are available on any other
                // device, the result is false. Both checks always run first, and 0 means success
                // for each.
                val availability = GoogleApiAvailability.getInstance()
                val selector = target as MapProviderSelector
                val googleAvailable = availability.isGooglePlayServicesAvailable(
                    selector.context,
                    GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
                ) == 0
                val huaweiAvailable = HuaweiMobileServicesUtil.isHuaweiMobileServicesAvailable(selector.context) == 0
                return if (googleAvailable) {
                    if (Build.MANUFACTURER.equals("Huawei", ignoreCase = true)) huaweiAvailable else false
                } else {
                    true
                }
            }
            26 -> {
                // The fragment must already be attached, because its context is needed to create
                // the controller.
                val fragment = target as NavHostFragment
                val context = fragment.context
                    ?: throw IllegalStateException("NavController cannot be created before the fragment is attached")
                val navController = navigation.H_2(context)
                val controller = navController.b
                // The controller is rebound only when its stored owner m is a different object.
                // The callback q is first handed to the old owner's lifecycle through b, then m is
                // set and q is given to this fragment's lifecycle. Calling again with the same
                // fragment leaves both untouched.
                if (fragment != controller.m) {
                    val lifecycleOwner = controller.m
                    val callback = controller.q
                    if (lifecycleOwner != null) {
                        val lifecycle = lifecycleOwner.lifecycle
                        lifecycle?.b(callback)
                    }
                    controller.m = fragment
                    fragment.lifecycle.a(callback)
                }
                val viewModelStore = fragment.viewModelStore
                // A different view-model store may be set only while f is empty; otherwise the
                // call throws. An equal store is kept without change.
                if (controller.n != v0_2.f(viewModelStore)) {
                    if (!controller.f.isEmpty()) {
                        throw IllegalStateException("ViewModelStore should be set before setGraph call")
                    }
                    controller.n = v0_2.f(viewModelStore)
                }
                val requireContext = fragment.requireContext()
                val childFragmentManager = fragment.childFragmentManager
                // Two navigators built on the child fragment manager are registered with provider
                // r. For the second one, a fragment id of 0 or -1 falls back to
                // nav_host_fragment_container, for example when the fragment was added without an
                // id.
                val dialogNavigator = t0.d_2(requireContext, childFragmentManager)
                val navigatorProvider = controller.r
                navigatorProvider.a(dialogNavigator)
                val containerContext = fragment.requireContext()
                val containerFragmentManager = fragment.childFragmentManager
                val fragmentId = fragment.id
                val containerId = if (fragmentId == 0 || fragmentId == -1) R.id.nav_host_fragment_container else fragmentId
                navigatorProvider.a(t0.g_2(containerContext, containerFragmentManager, containerId))

                // State is restored only when the registry returns a bundle for
                // NAV_CONTROLLER_KEY. On first creation nothing is read and the controller keeps
                // its defaults. The class loader is set before any read, so stored parcelable
                // values can be unpacked.
                val bundle3 = fragment.savedStateRegistry.a(NAV_CONTROLLER_KEY)
                if (bundle3 != null) {
                    bundle3.classLoader = context.classLoader
                    controller.d = if (bundle3.containsKey(KEY_NAVIGATOR_STATE)) {
                        no.nordicsemi.android.ble.a_2.j(bundle3, KEY_NAVIGATOR_STATE)
                    } else {
                        null
                    }
                    controller.e = if (bundle3.containsKey(KEY_BACK_STACK)) {
                        (no.nordicsemi.android.ble.a_2.k(bundle3, KEY_BACK_STACK) as List<Bundle>).toTypedArray()
                    } else {
                        null
                    }
                    // Map l is cleared before it is refilled, so no earlier entry survives. The
                    // destination-id pairs go into k_3, and only when both the int array and the
                    // string list are present. They are paired by index: entry i of the array with
                    // entry i of the list.
                    val backStackMap = controller.l
                    backStackMap.clear()
                    if (bundle3.containsKey(KEY_BACK_STACK_DEST_IDS)) {
                        if (bundle3.containsKey(KEY_BACK_STACK_IDS)) {
                            val intArray = bundle3.getIntArray(KEY_BACK_STACK_DEST_IDS)
                                ?: run {
                                    // A key that containsKey reported but that reads as null is
                                    // treated as fatal. J4.h_2.a is handed the key name, then a
                                    // NullPointerException is thrown.
                                    J4.h_2.a(KEY_BACK_STACK_DEST_IDS)
                                    throw NullPointerException()
                                }
                            val stringArrayList = bundle3.getStringArrayList(KEY_BACK_STACK_IDS)
                                ?: run {
                                    J4.h_2.a(KEY_BACK_STACK_IDS)
                                    throw NullPointerException()
                                }
                            for ((i, originalId) in intArray.withIndex()) {
                                controller.k_3[originalId] = when (stringArrayList[i]) {
                                    "" -> null
                                    else -> stringArrayList[i]
                                }
                            }
                        }
                    }
                    if (bundle3.containsKey(KEY_BACK_STACK_STATES_IDS)) {
                        val stringArrayList = bundle3.getStringArrayList(KEY_BACK_STACK_STATES_IDS)
                            ?: run {
                                J4.h_2.a(KEY_BACK_STACK_STATES_IDS)
                                throw NullPointerException()
                            }
                        val arrayIterator = stringArrayList.iterator()
                        // Each listed id is looked up under the states prefix plus the id; for
                        // example, id abc reads backStackStates:abc. Ids failing the e check are
                        // skipped. Each stored bundle becomes one r0.m_2 in the deque, in list
                        // order.
                        while (arrayIterator.hasNext()) {
                            val next = arrayIterator.next()
                            if (no.nordicsemi.android.ble.a_2.e(bundle3, "android-support-nav:controller:backStackStates:" + next)) {
                                val list = no.nordicsemi.android.ble.a_2.k(bundle3, "android-support-nav:controller:backStackStates:" + next)
                                backStackMap[next] = ArrayDeque<r0.m_2>(list.size).apply {
                                    for (state in list) {
                                        add(r0.m_2(state as Bundle))
                                    }
                                }
                            }
                        }
                    }
                    // Reading with both defaults tells a stored false from a missing key. A stored
                    // true reads true. A stored false reads false on both reads. A missing key
                    // reads false, then true, which gives null and then false. So the flag ends up
                    // true only when true was stored.
                    val candidate = bundle3.getBoolean(KEY_DEEP_LINK_HANDLED, false)
                    // Missing key reads as null
                    val deepLinkHandled =
                        if (!candidate && bundle3.getBoolean(KEY_DEEP_LINK_HANDLED, true)) {
                            null
                        } else {
                            candidate
                        }
                    navController.e =
                        deepLinkHandled
                            ?: false
                }
                // Each provider is registered only after its key has been read. The restored
                // controller state and graph id are therefore taken before new providers for the
                // same keys take their place.
                fragment.savedStateRegistry.c(NAV_CONTROLLER_KEY, d.f_2(navController, 2))
                val stateProvider = fragment.savedStateRegistry.a(KEY_GRAPH_ID)
                if (stateProvider != null) {
                    fragment.e = stateProvider.getInt(KEY_GRAPH_ID)
                }
                fragment.savedStateRegistry.c(KEY_GRAPH_ID, d.f_2(fragment, 3))
                // A graph id restored into e wins and is set with no start arguments. Otherwise
                // the id and start arguments come from the fragment's arguments. With no
                // arguments, or a graph id of 0 there, no graph is set at all.
                val i2 = fragment.e
                val graphInflater = navController.h
                if (i2 != 0) {
                    controller.q(graphInflater.value.b(i2), null)
                } else {
                    val arguments = fragment.arguments
                    val argumentGraphId = arguments?.getInt(KEY_GRAPH_ID) ?: 0
                    val startDestinationArgs = arguments?.getBundle(KEY_START_DESTINATION_ARGS)
                    if (argumentGraphId != 0) {
                        controller.q(graphInflater.value.b(argumentGraphId), startDestinationArgs)
                    }
                }
                return navController
            }
            27 -> {
                (target as r0.o_2).invoke()
                return Unit
            }
            28 -> {
                val uriPattern = target as String
                return r0.z_2(uriPattern, null, null)
            }
        }
        // Any id not handled above returns null without casting target. This covers 0 and 1 and
        // the gaps 4 to 9, 11 to 14, 18 and 22.
        return null
    }
}
