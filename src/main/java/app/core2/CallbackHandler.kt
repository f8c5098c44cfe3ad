/*
 * Routes several callback interfaces through one object, where kind picks the branch and owner and
 * payload supply what that branch acts on. Each override casts owner and payload to the types its
 * branch expects, so an instance works only for the interfaces that match the values it was built
 * with. A mismatch fails with ClassCastException when the callback fires. Most branches forward to
 * the owner. The factory e computes a value or runs a traced component. The completion handler
 * opens a view intent when a task fails. The navigation listener navigates and then closes the
 * drawer or sheet that holds the menu.
 */
package app.core2

import E2.j
import E2.m_2
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewParent

import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseCommonRegistrar
import com.huawei.location.lite.common.http.HttpService
import com.huawei.location.lite.common.http.response.ResponseInfo
import com.prirotor.app.app.MainActivity
import com.prirotor.app.screen.about.AboutFragment
import com.prirotor.app.screen.help.HelpFragment

import java.util.HashMap

/**
 * kind is read only by e, execute and onComplete. The other overrides ignore it and rely solely on
 * the types of owner and payload.
 */
class CallbackHandler(
    val kind: Int,
    val owner: Any?,
    val payload: Any?,
) : OnCompleteListener<Any?>,
    Continuation<Any?, Any?>,
    X1.d_2,
    x2.a_2,
    SynchronizationGuard.CriticalSection<Any?>,
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Forwards the response to a static handler on the owning service, together with payload.
     */
    fun onHttpResponse(info: ResponseInfo) {
        HttpService.a(owner as HttpService, payload as com.huawei.location.lite.common.http.m_2, info)
    }

    /**
     * Fans the provider out to two listeners in a fixed order: owner first, then payload.
     */
    override fun c(provider: x2.b_2) {
        (owner as x2.a_2).c(provider)
        (payload as x2.a_2).c(provider)
    }

    /**
     * Kind 2 reads a fact from the context's application info or package manager. Any other kind
     * runs the wrapped component's factory inside a trace section named by owner.
     */
    override fun e(container: B3.a_2): Any? = when (kind) {
        2 -> {
            // Library version value read from the application context
            val context = container.a(Context::class.java) as Context
            // The selector a on payload picks which fact to read. Each branch falls back to an
            // empty string when the fact is unavailable.
            val value = when ((payload as D5.f_2).a) {
                20 -> {
                    val applicationInfo: ApplicationInfo? = context.applicationInfo
                    if (applicationInfo != null) {
                        applicationInfo.targetSdkVersion.toString()
                    } else {
                        ""
                    }
                }
                21 -> {
                    val applicationInfo: ApplicationInfo? = context.applicationInfo
                    // minSdkVersion exists on ApplicationInfo only from API 24. On older devices
                    // the result is empty even when the info is present.
                    if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
                        applicationInfo.minSdkVersion.toString()
                    } else {
                        ""
                    }
                }
                22 -> {
                    val sdkInt = Build.VERSION.SDK_INT
                    // Features are checked in a fixed order and the first match wins. Automotive
                    // needs API 23 and embedded needs API 26, so a phone with none of these
                    // features yields an empty string.
                    if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                        "tv"
                    } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                        "watch"
                    } else if (sdkInt >= 23 &&
                        context.packageManager.hasSystemFeature("android.hardware.type.automotive")
                    ) {
                        "auto"
                    } else if (sdkInt >= 26 &&
                        context.packageManager.hasSystemFeature("android.hardware.type.embedded")
                    ) {
                        "embedded"
                    } else {
                        ""
                    }
                }
                else -> {
                    // Any selector other than 20, 21 or 22 reads the installer package. An install
                    // with no recorded installer returns null here and becomes an empty string.
                    val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                    if (installerPackageName != null) {
                        FirebaseCommonRegistrar.a(installerPackageName)
                    } else {
                        ""
                    }
                }
            }
            G2.a_2(owner as String, value)
        }
        else -> {
            val sectionName = owner as String
            val component = payload as X1.a_2
            // endSection sits in finally so begin and end stay balanced even when the factory
            // throws.
            try {
                Trace.beginSection(sectionName)
                component.f.e(container)
            } finally {
                Trace.endSection()
            }
        }
    }

    /**
     * Kind 6 passes an iterable to one static uploader routine, and every other kind passes a map
     * to another. Both run only for side effects, so the critical section always returns null.
     */
    override fun execute(): Any? {
        when (kind) {
            6 -> Uploader.e(owner as Uploader, payload as Iterable<*>)
            else -> Uploader.h(owner as Uploader, payload as HashMap<*, *>)
        }
        return null
    }

    /**
     * Kind 0 forwards the intent in payload to owner. Kind 3 and every other kind differ only in
     * which fragment supplies the context, and they act only when the task failed.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> {
                (owner as j).a(payload as Intent)
            }
            3 -> {
                // On failure the owning activity opens a view intent built from this app's package
                // name. If the fragment has no context, the template inserts the text null in
                // place of the package.
                if (task.isSuccessful().not()) {
                    val context: Context? = (payload as HelpFragment).r()
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=${context?.packageName}")
                    )
                    (owner as MainActivity).startActivity(intent)
                }
            }
            else -> {
                if (task.isSuccessful().not()) {
                    val context: Context? = (payload as AboutFragment).r()
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=${context?.packageName}")
                    )
                    (owner as MainActivity).startActivity(intent)
                }
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val navController = owner as r0.s_2

        // Both !! assertions assume a current destination that has a parent graph. Calling this
        // before a graph is set throws NullPointerException.
        val currentDestination = navController.b.f()!!
        val parentGraph = currentDestination.c!!

        val enterAnim: Int
        val exitAnim: Int
        val popEnterAnim: Int
        val popExitAnim: Int
        // The animation set depends on whether the item's id resolves, in the parent graph, to an
        // r0.b_2 node.
        if (parentGraph.h(item.getItemId()) is r0.b_2) {
            enterAnim = 2130772012
            exitAnim = 2130772013
            popEnterAnim = 2130772014
            popExitAnim = 2130772015
        } else {
            enterAnim = 2130837539
            exitAnim = 2130837540
            popEnterAnim = 2130837541
            popExitAnim = 2130837542
        }

        // Items outside the secondary menu category pop back to the graph's start destination
        val category = item.getOrder() and 0x30000
        var handled = false
        val controllerImpl = navController.b

        val popUpTo: Int
        val popUpToInclusive: Boolean
        // Worked example: an order of 0x30005 masks to 0x30000, so no pop-up target is set. An
        // order of 5 masks to 0, so the id read from the graph becomes the target and is popped
        // inclusively.
        if (category == 0) {
            popUpTo = r7.d_2.b(controllerImpl.g()).b.a
            popUpToInclusive = true
        } else {
            popUpTo = -1
            popUpToInclusive = false
        }
        val options = navigation.K(
            true,
            true,
            popUpTo,
            false,
            popUpToInclusive,
            enterAnim,
            exitAnim,
            popEnterAnim,
            popExitAnim
        )

        try {
            navController.c(item.getItemId(), null, options)
            val destination = controllerImpl.f()
            // Navigation can finish without throwing yet not count as handled. handled becomes
            // true only when v0.c_2.b accepts the item id against the new destination.
            if (destination != null && v0.c_2.b(item.getItemId(), destination)) {
                handled = true
            }
        } catch (e: IllegalArgumentException) {
            val tag = "NavigationUI"
            val id = item.getItemId()
            val sb = StringBuilder("Ignoring onNavDestinationSelected for MenuItem ")
            sb.append(navigation.B_2.a(Y2.d_2(navController.a, 7), id))
            sb.append(" as it cannot be found from the current destination ")
            sb.append(controllerImpl.f())
            Log.i(tag, sb.toString(), e)
        }

        // Only a handled selection closes the container. A DrawerLayout parent is closed through
        // c; otherwise the bottom sheet behavior found for the view, if there is one, is set to
        // state 5.
        if (handled) {
            val view: View = payload as NavigationView
            val parent: ViewParent? = view.parent
            if (parent is androidx.customview.widget.f_2) {
                (parent as DrawerLayout).c()
            } else {
                val behavior: BottomSheetBehavior<*>? = v0.c_2.a(view)
                behavior?.setState(5)
            }
        }
        return handled
    }

    /**
     * Removes the key from the owner's collection b while holding the owner's lock, so concurrent
     * changes on the same owner cannot interleave. The task is returned unchanged, so the next
     * chained step sees the same result.
     */
    override fun then(task: Task<Any?>): Any? {
        val deduplicator = owner as m_2
        val key = payload as String
        synchronized(deduplicator) {
            (deduplicator.b as t.e_2).remove(key)
            return task
        }
    }
}
