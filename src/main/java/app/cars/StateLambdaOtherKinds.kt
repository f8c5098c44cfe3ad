/*
 * Handles two kinds of a shared lambda, chosen by id. Kind 1 replaces a delayed coroutine job held
 * by reference. Every other kind adds a view-lifecycle observer for a fragment shown by a stack
 * navigator, but only when none of the navigator's pending operations names that fragment.
 */
package app.cars

import androidx.fragment.app.Fragment
import androidx.lifecycle.E_2
import androidx.lifecycle.o_2
import androidx.lifecycle.t_2
import androidx.lifecycle.u_2
import androidx.lifecycle.w_2
import app.coroutines.AppDispatchers
import app.coroutines.CoroutineJob
import app.coroutines.CoroutineLauncher
import app.coroutines.CoroutineScopes
import app.dispatch.Coroutines
import app.fragmentnavigation.FragmentStackNavigator
import app.navigation.NavigationEntry
import app.util.DelayContinuation
import kotlin.jvm.internal.Ref

/**
 * StateLambda's kinds 1 (restart a delayed job) and 2+ (attach a navigated fragment's view
 * lifecycle observer: navigation-fragment's FragmentNavigator internals). Nothing in the app
 * builds a StateLambda with these kinds; they stay out of the build (tools/left-out.txt).
 */
internal fun stateLambdaOtherKinds(receiver: Any?, target: Any?, extra: Any?, id: Int, value: Any?) {
		when (id) {
			1 -> {
				// The reference holds the current job. The old one is cancelled before the new
				// launch is stored, so each reference keeps at most one delayed job. A null
				// element only launches.
				val jobRef = receiver as Ref.ObjectRef<Any?>
				val job = jobRef.element as CoroutineJob?
				if (job != null) {
					job.cancel(null)
				}
				val scheduler = AppDispatchers.scheduler
				jobRef.element = CoroutineLauncher.launch(CoroutineScopes.create(Coroutines.dispatcher), null, DelayContinuation(target as E_2, extra as CarSelectionListener, null), 3)
			}
			else -> {
				val lifecycleOwner = value as u_2?
				val navigator = receiver as FragmentStackNavigator
				val fragment = target as Fragment
				var pendingPop = false
				// The fragment counts as pending when any queued pair's first element equals its
				// tag. The scan stops at the first match.
				if (!navigator.pendingOperations.isEmpty()) {
					val iterator = navigator.pendingOperations.iterator()
					while (iterator.hasNext()) {
						val operation = iterator.next()
						if ((operation as Pair<*, *>).first == fragment.tag) {
							pendingPop = true
							break
						}
					}
				}
				if (lifecycleOwner != null && !pendingPop) {
					val fragmentLifecycle = fragment.viewLifecycleOwner.lifecycle
					// An observer from viewObserverFactory for this entry is added only when
					// lifecycleOwner is non-null, nothing is pending and the state check against
					// CREATED succeeds.
					if ((fragmentLifecycle as w_2).c.a(o_2.CREATED)) {
						val navEntry = extra as NavigationEntry
						fragmentLifecycle.a(navigator.viewObserverFactory.invoke(navEntry) as t_2)
					}
				}
			}
		}
}
