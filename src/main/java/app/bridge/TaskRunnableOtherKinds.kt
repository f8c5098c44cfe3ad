/*
 * Runs one step picked by kind, with target and argument cast to the types that kind expects; a
 * wrong pairing fails with ClassCastException at the cast. The steps include running serial
 * executor tasks, completing tasks and futures from a call's result or exception, placing the
 * dashboard's map fragment, handing component providers on, running a runnable under a thread
 * factory's settings, storing a Crashlytics user id, and forwarding Bluetooth scan results and
 * request callbacks. Between calls, no state is kept except what the targets themselves hold.
 */
package app.bridge

import com.prirotor.app.R
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.StrictMode
import android.os.SystemClock
import androidx.appcompat.widget.A1_2
import androidx.fragment.app.k0_2
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.ForcedSender
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.hms.maps.HuaweiMapOptions
import com.huawei.hms.maps.SupportMapFragment
import com.huawei.hms.maps.model.CameraPosition
import com.huawei.hms.maps.model.LatLng
import com.prirotor.app.screen.dashboard.DashboardFragment
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicMarkableReference
import kotlin.jvm.internal.Ref
import app.activity.BackDispatcher
import app.activity.HostActivity
import app.bledata.ReceivedData
import app.components.OptionalProvider
import app.components.ProviderSet
import app.core2.IntentHandler
import app.core2.ResultProducer
import app.handlers.OnCheckChangeHandler
import app.inject.ValueProvider
import app.reports.ReportUploader
import app.requests.SuccessCallback
import app.routing.BatchScanCallback
import app.routing.DeviceScanResult
import app.routing.ScanResultConverter
import app.routing.ScannerWrapper
import app.runnables.DelayedRunnable
import app.scan.ScanCallbackHolder
import app.strings.StringSanitizer
import app.task.util.CrashlyticsCore
import app.task.util.SettingsStore
import app.text.StringBuilderHelper
import app.threads.PriorityThreadFactory
import app.values.ValueCallback
import app.workers.WorkerPool

/**
 * TaskRunnable's kinds that are library internals, and kind 1, the dashboard map, which
 * dashboardui.MapFragmentTask now places: 0 and 17 Room's serial executor step, 2 an intent
 * handler, 3 and 4 Firebase Messaging's token task and a task-completing callable, 7 and 8
 * Firebase components' OptionalProvider and LazySet, 9 Firebase's thread factory, 10 a callable
 * completing a future, 11's class-init read, 12 the activity's back-invoker registration, 13 and
 * 14 Crashlytics settings and user id, 15 and 16 the Nordic scanner compat's result delivery, 19
 * Crashlytics' forced report send, 20 and the rest Nordic BLE request callbacks, and the kind 21
 * constructor. They are written on obfuscated or internal members (androidx.fragment.app.a_2,
 * FirebaseMessaging.k, no.nordicsemi.android.ble.p_2/v_2, ...) with no public counterpart, and
 * nothing in the app builds these kinds. Out of the build (tools/left-out.txt).
 */
internal class TaskRunnableOtherKinds(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) {

    /**
     * Fixes kind 21, with device as target and callback as argument; helper is not stored.
     */
    constructor(helper: StringBuilderHelper?, device: BluetoothDevice?, callback: ValueCallback?) :
        this(21, device, callback)

    /**
     * Kind 8. While the set's values are still null, the provider waits in pending; after that,
     * its value is resolved at once and added. Holding the set's monitor makes the null check and
     * the add one step against other code that locks the same set.
     */
    private fun addProvider() {
        val set = target as ProviderSet
        val provider = argument as ValueProvider
        synchronized(set) {
            val values = set.values
            if (values == null) {
                set.pending.add(provider)
            } else {
                values.add(provider.get())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateUserId() {
        val core = target as CrashlyticsCore
        val userId = argument as String?
        val metadata: A1_2 = core.controller.userMetadata
        val sanitized = StringSanitizer.sanitize(1024, userId)
        val reference = metadata.g as AtomicMarkableReference<Any?>
        synchronized(reference) {
            val current = reference.reference
            // An unchanged id, null included since == compares null equal to null, returns here,
            // so no write is scheduled.
            if (sanitized == current) {
                return
            }
            // The mark true is set with the new id, and a DelayedRunnable of kind 15 on the
            // metadata is then submitted to the common worker pool outside the lock.
            reference.set(sanitized, true)
        }
        (metadata.b as WorkerPool).common.submit(DelayedRunnable(metadata, 15))
    }

    @Suppress("UNCHECKED_CAST")
    fun run() {
        when (kind) {
            // scheduleNext runs in finally, so the executor is told to move on even when the
            // runnable throws; the exception still propagates afterwards. Kind 17 does the same.
            0 -> {
                val runnable = target as Runnable
                val executor = argument as SerialExecutor
                try {
                    runnable.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            // Kind 1 picks the Huawei or the Google map by the map controller's services. Both
            // branches build the same camera (fixed target, zoom 11) and add the fragment to
            // dashboard_map_container on the fragment manager held in the ObjectRef. They then
            // register the map controller to receive the map through getMapAsync. The ref's
            // element must already hold that manager.
            1 -> {
                val fragment = target as DashboardFragment
                val useHuawei = fragment.mapController().mapServices.isHuawei()
                val managerRef = argument as Ref.ObjectRef<*>
                if (useHuawei) {
                    val position = CameraPosition.Builder().target(LatLng(50.083333, 14.416667))
                        .zoom(11.0f).build()
                    val mapFragment = SupportMapFragment.newInstance(HuaweiMapOptions().camera(position))
                    val manager = managerRef.element as k0_2
                    val transaction = androidx.fragment.app.a_2(manager)
                    transaction.d(R.id.dashboard_map_container, mapFragment, null)
                    transaction.h(true, true)
                    mapFragment.getMapAsync(fragment.mapController())
                } else {
                    val builder = com.google.android.gms.maps.model.CameraPosition.Builder(0)
                    builder.target(com.google.android.gms.maps.model.LatLng(50.083333, 14.416667))
                    builder.zoom(11.0f)
                    val position = builder.build()
                    val options = GoogleMapOptions()
                    options.camera(position)
                    val mapFragment = com.google.android.gms.maps.SupportMapFragment.newInstance(options)
                    val manager = managerRef.element as k0_2
                    val transaction = androidx.fragment.app.a_2(manager)
                    transaction.d(R.id.dashboard_map_container, mapFragment, null)
                    transaction.h(true, true)
                    mapFragment.getMapAsync(fragment.mapController())
                }
            }
            2 -> (target as IntentHandler).handle(argument as Intent)
            // Kind 3. The completion source gets either messaging.a()'s result or the exception it
            // threw, so a Task waiting on the source always completes.
            3 -> {
                val source = argument as TaskCompletionSource<Any?>
                FirebaseMessaging.k
                val messaging = target as FirebaseMessaging
                try {
                    source.setResult(messaging.a())
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            // Kind 4 works the same way for the producer's produce result.
            4 -> {
                val source = argument as TaskCompletionSource<Any?>
                val producer = target as ResultProducer
                try {
                    source.setResult(producer.produce())
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            // Kind 7. A provider can be given only once; a second call finds provider no longer
            // EMPTY and throws.
            7 -> {
                val optional = target as OptionalProvider
                val provider = argument as ValueProvider
                if (optional.provider !== OptionalProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The waiting handler is taken and cleared in the same locked step that stores the
                // provider. It is then notified outside the lock, and the !! throws
                // NullPointerException when no handler was waiting.
                val handler = synchronized(optional) {
                    val pending = optional.handler
                    optional.handler = null
                    optional.provider = provider
                    pending
                }
                handler!!.onProvided(provider)
            }
            8 -> addProvider()
            // Kind 9. The runnable runs on the current thread after that thread gets the factory's
            // priority and, when one is set, its StrictMode thread policy.
            9 -> {
                val factory = argument as PriorityThreadFactory
                android.os.Process.setThreadPriority(factory.priority)
                val policy = factory.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (target as Runnable).run()
            }
            // Kind 10 completes the handler's future with the callable's value, or with the
            // exception it threw.
            10 -> {
                val callable = target as Callable<*>
                val future = (argument as OnCheckChangeHandler).future
                try {
                    future.set(callable.call())
                } catch (e: Exception) {
                    future.setException(e)
                }
            }
            11 -> {
                JobInfoSchedulerService.a
            }
            // Kind 12 ties the back dispatcher to the activity's back invoker.
            12 -> {
                val activity = target as androidx.fragment.app.O_2
                val dispatcher = argument as BackDispatcher
                HostActivity.addObserverForBackInvoker(activity, dispatcher)
            }
            // Kind 13 stores false under the key given as argument.
            13 -> (target as SettingsStore).put(argument as String, false)
            14 -> updateUserId()
            // Kind 15 forwards a single scan result to the scanner's callback with callback type
            // 4.
            15 -> ((target as ScanCallbackHolder).scanner as ScannerWrapper).callback
                .onScanResult(4, argument as DeviceScanResult)
            // Kind 16. A batch is delivered only when the time since the last delivered batch is
            // at least the report delay minus 5 ms. With a delay of 1000 and the last batch at
            // 10000, a batch at 10994 is dropped (9999 < 10000), while one at 10995 passes and
            // resets lastBatchTime.
            16 -> {
                val callback = target as BatchScanCallback
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val lastTime = callback.lastBatchTime
                val scanner = callback.scanner
                if (lastTime <= elapsedRealtime - scanner.settings.reportDelayMillis + 5L) {
                    callback.lastBatchTime = elapsedRealtime
                    val converter = ScanResultConverter.getInstance()
                    val list = ArrayList<Any?>()
                    for (result in argument as List<ScanResult>) {
                        list.add(converter.convert(result))
                    }
                    scanner.deliverBatch(list)
                }
            }
            17 -> {
                val runnable = target as Runnable
                val executor = argument as SerialExecutor
                try {
                    runnable.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            // Kind 19 blocks until the send returns or fails, so a thread waiting on the latch
            // goes on only after the send has finished.
            19 -> {
                val uploader = target as ReportUploader
                try {
                    ForcedSender.sendBlocking(uploader.transport, Priority.HIGHEST)
                } catch (e: Exception) {
                    // Sending failures are ignored; the latch is released either way.
                }
                (argument as CountDownLatch).countDown()
            }
            // Kind 20 hands the received data to the request.
            20 -> (target as no.nordicsemi.android.ble.p_2).a(argument as ReceivedData)
            else -> {
                // For the remaining kinds, the request's success callback, when one is set, gets
                // the device. Anything it throws is logged and not rethrown, so the calling thread
                // carries on.
                val device = argument as BluetoothDevice?
                val callback: SuccessCallback? = (target as no.nordicsemi.android.ble.v_2).e
                if (callback != null) {
                    try {
                        callback.onSuccess(device)
                    } catch (e: Throwable) {
                        Log.e("v", "Exception in Success callback", e)
                    }
                }
            }
        }
    }
}
