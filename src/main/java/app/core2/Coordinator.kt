/*
 * Combines several unrelated roles in one class, and the constructor used decides the role. The
 * roles are a location mode receiver, a custom attribute store with one queued persist task, an
 * entry file editor, a network callback registration, a messaging auto-init lookup, a re-entrancy
 * guarded registry build, and failure tracking for an HTTP exchange. The fields ready, state,
 * client and holder change meaning per role and are cast unchecked, so each method works only on
 * an instance whose fields were set for it. The companion recomputes location and network
 * availability and passes the result to each listener it holds.
 */
package app.core2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Trace
import android.util.Log

import androidx.appcompat.widget.A1_2

import com.google.firebase.messaging.FirebaseMessaging

import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

class Coordinator : w1.g_2<Any?>, p1.q {
    /**
     * Its meaning depends on the role. It can mean the receiver is registered, the large store
     * size, an active network is present, a registry build is in progress, initialization is done,
     * or the exchange has failed.
     */
    var ready: Boolean = false
    var state: Any? = null
    var client: Any? = null
    var holder: Any? = null

    /**
     * Registers a receiver for location mode changes at construction and keeps that receiver in
     * state.
     */
    constructor() {
        ready = true
        val filter = IntentFilter()
        filter.addAction("android.location.MODE_CHANGED")
        state = v3.a_2(this, 0)
        D4.d_2.b().registerReceiver(state as v3.a_2, filter)
        E3.b_2.d("AvailabilityObserver", "register gnss receiver ")
    }

    /**
     * enlarged selects a capacity of 8192 instead of 1024 for the f2.d_2 store. The mark on state
     * starts false and is set by a successful setCustomAttribute.
     */
    constructor(client: A1_2, enlarged: Boolean) {
        this.client = client
        holder = AtomicReference<Any?>(null)
        ready = enlarged
        val metadata = f2.d_2(if (enlarged) 8192 else 1024)
        state = AtomicMarkableReference<Any?>(metadata, false)
    }

    /**
     * holder gets an array of client.g flags only when the entry is not yet e. getDirtyFile later
     * sets slot 0 of that array.
     */
    constructor(client: Y0.d_2, entry: Y0.c_2) {
        this.client = client
        state = entry
        holder = if (entry.e) null else BooleanArray(client.g)
    }

    /**
     * Leaves every field at its default. retainNetworkReceiver fills client and holder lazily.
     */
    constructor(i: Int)

    /**
     * Undoes b by unregistering the same callback from the connectivity manager that holder
     * supplies.
     */
    override fun a() {
        ((holder as c1.l_2).get() as ConnectivityManager)
            .unregisterNetworkCallback(client as p1.s_2)
    }

    /**
     * Records in ready whether an active network exists, then registers the callback. A
     * RuntimeException from registration is logged at level 5 when that level is enabled, and the
     * method returns false.
     */
    override fun b(): Boolean {
        val supplier = holder as c1.l_2
        ready = (supplier.get() as ConnectivityManager)
            .getActiveNetwork() != null
        return try {
            (supplier.get() as ConnectivityManager)
                .registerDefaultNetworkCallback(client as p1.s_2)
            true
        } catch (e: RuntimeException) {
            if (Log.isLoggable("ConnectivityMonitor", 5)) {
                Log.w("ConnectivityMonitor", "Failed to register callback", e)
            }
            false
        }
    }

    @Throws(IOException::class)
    fun flushRequest() {
        Y0.d_2.c(client as Y0.d_2, this, false)
    }

    /**
     * Records the failure before delegating, so noteFailure runs even when i replaces the
     * exception. requestDone is passed to i before responseDone.
     */
    fun finishCall(responseDone: Boolean, requestDone: Boolean, e: IOException?): IOException? {
        e?.let {
            noteFailure(it)
        }
        return (state as l7.o_2).i(this, requestDone, responseDone, e)
    }

    /**
     * Throws IllegalStateException when the codec's connection is not an l7.p_2.
     */
    fun findConnection(): l7.p_2 =
        ((client as m7.d_2).e() as? l7.p_2)
            ?: throw IllegalStateException("no connection for CONNECT tunnels")

    /**
     * The owner's lock is held for the whole check. Only the editor recorded in entry.f may get
     * the file, and any other caller gets IllegalStateException. The directory client.a is created
     * before the file is returned.
     */
    fun getDirtyFile(): File = synchronized(client as Y0.d_2) {
        val entry = state as Y0.c_2
        if (entry.f != this) {
            throw IllegalStateException()
        }
        if (entry.e.not()) {
            (holder as BooleanArray)[0] = true
        }
        entry.d[0].also {
            (client as Y0.d_2).a.mkdirs()
        }
    }

    @Synchronized
    fun ensureInitialized() {
        // Runs its body at most once per instance. An explicit setting is stored in holder; when
        // there is none, a subscriber is registered and holder stays null.
        if (ready) {
            return
        }
        holder = readAutoInitMetadata()
        if (holder == null) {
            // No stored or manifest setting: subscribe for data collection changes
            val handler = D5.f_2(4)
            val subscriber = state as X1.j
            subscriber.a(subscriber.c, handler)
        }
        ready = true
    }

    /**
     * ready works as a re-entrancy guard, so a nested call during the build throws. finally clears
     * the flag and calls Trace.endSection even when the build throws.
     */
    override fun get(): Any? {
        if (ready) {
            throw IllegalStateException(
                "Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're " +
                    "using the provided Registry rather calling glide.getRegistry()!"
            )
        }
        F4.b_2.a("Glide registry")
        ready = true
        try {
            return r7.d_2.a(state as com.bumptech.glide.b_2, holder as List<*>, client as a.a_2)
        } finally {
            ready = false
            Trace.endSection()
        }
    }

    @Synchronized
    fun isAutoInitEnabled(): Boolean {
        ensureInitialized()
        val enabled = holder as Boolean?
        return enabled ?: (client as FirebaseMessaging).a.h()
    }

    @Throws(IOException::class)
    fun openResponseBody(response: app.http.I_2): i7.e_2 {
        val codec = client as m7.d_2
        return try {
            val contentType = app.http.I_2.c(response, "Content-Type")
            val contentLength = codec.g(response)
            val source = l7.f_2(this, codec.a(response), contentLength)
            i7.e_2(contentType, contentLength, F4.f_2.a(source))
        } catch (e: IOException) {
            noteFailure(e)
            throw e
        }
    }

    /**
     * Checks preferences first, then the manifest meta-data key. A missing key, a missing package
     * manager or NameNotFoundException all give null, which callers treat as unset.
     */
    fun readAutoInitMetadata(): Boolean? {
        val app = (client as FirebaseMessaging).a
        app.a()
        val context: Context = app.a
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences("com.google.firebase.messaging", 0)
        // contains is tested first because the false default of getBoolean would otherwise make
        // unset look the same as false.
        if (sharedPreferences.contains("auto_init")) {
            return sharedPreferences.getBoolean("auto_init", false)
        }
        return try {
            val packageManager: PackageManager? = context.getPackageManager()
            if (packageManager != null) {
                val applicationInfo: ApplicationInfo? = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
                )
                if (applicationInfo != null && applicationInfo.metaData != null
                    && applicationInfo.metaData.containsKey(
                        "firebase_messaging_auto_init_enabled"
                    )
                ) {
                    return applicationInfo.metaData.getBoolean(
                        "firebase_messaging_auto_init_enabled"
                    )
                }
            }
            null
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    @Throws(IOException::class)
    fun findExchange(expectContinue: Boolean): app.http.H_2? {
        return try {
            (client as m7.d_2).h(expectContinue)?.apply {
                m = this@Coordinator
                n = h7.s_2(this@Coordinator, 1)
            }
        } catch (e: IOException) {
            noteFailure(e)
            throw e
        }
    }

    /**
     * Counts retains in client. The connectivity receiver is registered only while holder is still
     * null, so later calls just raise the count.
     */
    fun retainNetworkReceiver() {
        if (client == null) {
            client = AtomicInteger(0)
        }
        (client as AtomicInteger).incrementAndGet()
        (client as AtomicInteger).get()
        if (holder == null) {
            val filter = IntentFilter()
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            holder = v3.a_2(this, 1)
            D4.d_2.b().registerReceiver(holder as v3.a_2, filter)
            E3.b_2.d("AvailabilityObserver", "register network receiver")
        }
    }

    /**
     * A write rejected by the store returns false and schedules nothing. An accepted write sets
     * the mark under this lock.
     */
    fun setCustomAttribute(key: String?, value: String?): Boolean {
        synchronized(this) {
            val marked = state as AtomicMarkableReference<Any?>
            if (!(marked.reference as f2.d_2).c(key, value)) {
                return false
            }
            marked.set(marked.reference, true)
        }
        val persistTask = D.a_2(this, 16)

        // Only one persist task is queued at a time
        val pending = holder as AtomicReference<Any?>
        // compareAndSet from null claims the slot and submits the task. If another pending task
        // already holds the slot, the loop exits and still returns true. It retries only if the
        // slot was emptied in the meantime.
        do {
            if (pending.compareAndSet(null, persistTask)) {
                ((client as A1_2).b as e2.e_2).b.a(persistTask)
                return true
            }
        } while (pending.get() == null)
        return true
    }

    /**
     * Marks the exchange as failed, then reports the exception, along with the object in state, to
     * d on the codec's connection.
     */
    fun noteFailure(e: IOException) {
        ready = true
        (client as m7.d_2).e().d(state as l7.o_2, e)
    }

    companion object {
        @JvmStatic
        fun refreshAvailability() {
            val locationOn = H3.i_2.a(D4.d_2.b())
            val networkOn = I4.a_2.b(D4.d_2.b())
            if (locationOn.not()) {
                g3.b_2.a().b = null
            }
            if (locationOn && networkOn) {
                E3.b_2.d("LocationAvailabilityObserver", "available,resume scan and get location")
                L3.a_2.e().a()
            } else {
                E3.b_2.d("LocationAvailabilityObserver", "unAvailable,stop scan and get location")
                L3.a_2.e().b()
            }
            // Listeners of type h3.a_2, h3.j or h3.h_2 depend only on location, and all others
            // need location and network. For example, location on with network off gives true to
            // those three types and false to the rest. Entries with a null b are skipped.
            for ((_, value) in g3.b_2.a().a) {
                (value as g3.a_2).b?.let {
                    if (it is h3.a_2 || it is h3.j || it is h3.h_2) {
                        it.h(locationOn)
                    } else {
                        it.h(locationOn && networkOn)
                    }
                }
            }
        }

        @JvmStatic
        fun unregisterReceiverSafely(receiver: BroadcastReceiver) {
            try {
                D4.d_2.b().unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                E3.b_2.a("AvailabilityObserver", e.message)
            }
        }
    }
}
