/*
 * DispatchHolder is one class whose methods serve many callbacks. Each constructor fixes a kind
 * and fills the primary and secondary slots, and every method casts those slots to the types it
 * expects. Calling a method on an instance built for another kind therefore fails with
 * ClassCastException: parseJson, for example, needs a Gson object in primary and a type adapter in
 * secondary. A few methods (onMenuItemClick, then, toStringOtherKinds) branch on kind. The rest
 * trust the slots alone and cover call wrapping, JSON bodies, emoji spans, cached configuration
 * values, decoder lookups, flow errors and map tiles. getString and applySpan fill primary lazily
 * and later calls reuse it.
 */
package app.holder

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.PopupWindow
import api.Call
import api.CallAdapter
import api.Converter
import api.ExecutorCallbackCall
import callbacks.AppCallbacks
import app.car.edit.ResponseCallback
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.huawei.riemann.common.api.location.CityTileCallback
import com.prirotor.app.entity.menu.MenuLinkModel
import com.prirotor.app.repository.AppDatabase_Impl
import com.prirotor.app.screen.carDetail.CarDetailFragment
import com.prirotor.app.screen.dashboard.DashboardFragment
import config.ConfigReader
import config.ValueReader
import converter.Converters
import core.ResultHolder
import crash.CloseUtils
import crash.CrashController
import crash.SettingsCallable
import data.CarRequest
import decode.BufferedStream
import decode.DecodeCallbacks
import emoji.EmojiCallback
import emoji.EmojiGlyph
import emoji.EmojiSpan
import emoji.EmojiSpannable
import flow.Flow
import flow.FlowCollector
import flow.catchImpl
import http.BomAwareReader
import http.ResponseBody
import java.io.File
import java.io.FileWriter
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import json.JsonTokenReader
import kotlin.text.Charsets
import links.MenuLinksViewModel
import lzma.LiteralDecoder
import menu.PopupMenuItem
import org.json.JSONObject
import pool.BitmapCache
import popup.OnPopupMenuItemClickListener
import registry.DecoderEntry
import remote.ApiRequest
import remote.CarState
import reports.FileStore
import reports.ReportPersistence
import resources.ResourcesReader
import room.TableObserver
import settings.SettingsController
import solver.PriorityGoalRow
import solver.SolverVariable
import solver.StringBuilders
import splash.SplashPreDrawListener
import stream.ExceptionCatchingStream
import worker.CrashlyticsWorkers

/**
 * DispatchHolder's members for library callbacks, under its original header: Retrofit's executor
 * call adapter, body converter and type token, Glide's decoder registry and stream callbacks,
 * emoji2's span callback, Crashlytics' settings and unsent-report continuations, AGConnect's
 * resource reader (kind 6), the core-splashscreen keep-on-screen listener (kind 4), kotlinx
 * flow's catch, Huawei location's city tile callback, the constraint solver row (kind 20), the
 * LZMA decoder and Room table observer constructors; and app code no caller reaches any more:
 * the popup items (kinds 2, 3 and 21; CarDetailObserver now uses CarFlagAction(..., 21)) and the
 * Login DAO constructor (kind 0; AppDatabase now returns app.login.db.LoginDaoImpl). The library
 * parts are written on obfuscated copies (api.*, remote.*, registry.*, com.google.gson.j, ...)
 * with no public counterpart. Out of the build (tools/left-out.txt).
 */
class DispatchHolder(
    @JvmField val kind: Int,
    @JvmField var primary: Any?,
    @JvmField var secondary: Any?,
) : OnPopupMenuItemClickListener, Flow<Any?>, ConfigReader, CityTileCallback, SuccessContinuation<Any?, Any?>,
    EmojiCallback, CallAdapter, Converter, ResultHolder, DecodeCallbacks {
    /**
     * Kind 8: primary is a fresh ShortArray and secondary is the decoder.
     */
    constructor(decoder: LiteralDecoder) : this(8, ShortArray(768), decoder)

    /**
     * Kind 6: primary starts as an empty concurrent cache that getString fills, and secondary
     * reads values for the context and key.
     */
    constructor(context: Context, key: String) : this(6, ConcurrentHashMap<String, String>(), ResourcesReader(context, key))

    /**
     * Kind 0: primary is the database and secondary is a Converters(1).
     */
    constructor(database: AppDatabase_Impl) : this(0, database, Converters(1))

    /**
     * Kind 20 starts with a null primary, so toStringOtherKinds skips the vector loop until
     * primary holds a SolverVariable.
     */
    constructor(row: PriorityGoalRow) : this(20, null, row)

    /**
     * Kind 4: primary is the activity, whose content view setKeepOnScreenCondition observes. That
     * method later replaces the AppCallbacks in secondary.
     */
    constructor(activity: MainActivity) : this(4, activity, AppCallbacks(19))

    /**
     * The argument order is swapped: the table names go to primary and the observer to secondary.
     */
    constructor(observer: TableObserver, tables: Array<String>) : this(1, tables, observer)

    override fun wrapWithExecutor(value: Call): Any? {
        // Without an executor in secondary, the call is returned unchanged. Otherwise it is
        // wrapped together with that executor.
        val exec = secondary as Executor? ?: return value
        return ExecutorCallbackCall(exec, value)
    }

    override fun onMenuItemClick(item: PopupMenuItem) {
        // Kind 2 needs a DashboardFragment and a PopupWindow, and kind 3 a MenuLinksViewModel and
        // a MenuLinkModel. Any other kind is treated as the car detail screen with a PopupWindow.
        when (kind) {
            2 -> {
                val fragment = primary as DashboardFragment
                // The selected state is shown again only when one exists, but the popup is
                // dismissed either way.
                val currentState = fragment.viewModel.selectedCar.value as CarState?
                if (currentState != null) {
                    fragment.showCarState(currentState, null)
                }
                (secondary as PopupWindow).dismiss()
            }
            // Only the link's url is emitted, and no popup is dismissed for this kind.
            3 -> {
                (primary as MenuLinksViewModel).openUrlEvent.emit((secondary as MenuLinkModel).url)
            }
            else -> {
                val fragment = primary as CarDetailFragment
                val fragmentParam = fragment.viewModel
                // Without a car id nothing is requested. Otherwise loading is posted as true
                // first, then the request runs with a ResponseCallback bound to the same view
                // model.
                val itemId = fragmentParam.carIdState.value as Long?
                if (itemId != null) {
                    val id = itemId
                    fragmentParam.loading.post(true)
                    val responseCallback = ResponseCallback(fragmentParam, 0)
                    val repository = fragmentParam.repository
                    ApiRequest.execute(
                        ApiRequest(repository.scope, repository.api),
                        null,
                        null,
                        CarRequest(repository, id, 15),
                        responseCallback,
                        19
                    )
                }
                (secondary as PopupWindow).dismiss()
            }
        }
    }

    /**
     * This needs a kind 4 instance. The activity is kept in secondary, and the pre-draw listener
     * gets this holder as well as the content view.
     */
    fun setKeepOnScreenCondition(keepOnScreenCondition: MainActivity) {
        secondary = keepOnScreenCondition
        val contentView = (primary as MainActivity).findViewById<View>(android.R.id.content)
        contentView.viewTreeObserver.addOnPreDrawListener(
            SplashPreDrawListener(this, contentView, 0)
        )
    }

    override fun writeBitmapOrThrow(bitmap: Bitmap?, callback: BitmapCache) {
        // This acts only when the stream recorded an IOException: the bitmap, if any, goes back to
        // the cache before the exception is rethrown. Without a recorded exception, nothing
        // happens.
        val ioException = (secondary as ExceptionCatchingStream).exception
        if (ioException != null) {
            if (bitmap != null) {
                callback.put(bitmap)
            }
            throw ioException
        }
    }

    override fun parseJson(o: Any?): Any? {
        val responseBody = o as ResponseBody
        // A reader already on the body is reused. Otherwise a BOM-aware reader is built with the
        // content type's charset (UTF-8 when none is given) and stored on the body.
        val jsonString = responseBody.reader ?: run {
            val inputStream = responseBody.source()
            val mediaType = responseBody.contentType()
            val charset = mediaType?.charset() ?: Charsets.UTF_8
            BomAwareReader(inputStream, charset).also { responseBody.reader = it }
        }
        val gson = primary as com.google.gson.j
        val jsonReader = JsonTokenReader(jsonString)
        var strictness = gson.l
        if (strictness == 0) {
            strictness = 2
        }
        jsonReader.strictness = strictness
        val result: Any?
        try {
            // The body is closed in the finally block, whether reading succeeds, fails, or finds
            // trailing content.
            result = (secondary as com.google.gson.z_2).b(jsonReader)
            // Anything left after the value means the body held more than one JSON document.
            if (jsonReader.peekToken() != 10) {
                throw com.google.gson.o_2("JSON document was not fully consumed.", 5)
            }
        } finally {
            responseBody.close()
        }
        return result
    }

    override fun applySpan(charSequence: CharSequence, start: Int, end: Int, span: EmojiGlyph): Boolean {
        // Glyphs with flag bit 4 set get no span but still return true.
        if ((span.flags and 4) > 0) return true
        // The spannable is created on the first span and reused for later ones. Plain text is
        // copied into a SpannableString first.
        if ((primary as EmojiSpannable?) == null) {
            primary = EmojiSpannable(
                if (charSequence is Spannable) charSequence else SpannableString(charSequence),
            )
        }
        val emojiSpan = EmojiSpan(span)
        (primary as EmojiSpannable).setSpan(emojiSpan, start, end, 33)
        return true
    }

    override fun getString(key: String?, defaultValue: String?): String? {
        // A ConcurrentHashMap rejects null keys, so a null key throws at the lookup.
        val cache = primary as ConcurrentHashMap<String, String>
        val cachedValue = cache[key]
        if (cachedValue != null) return cachedValue
        // A null from the reader returns the default without caching, so that key is asked again
        // on the next call. Only non-null values are stored.
        val value = ((secondary as ResourcesReader).reader as ValueReader).getValue(key, defaultValue) ?: return defaultValue
        cache[key] = value
        return value
    }

    /**
     * This is null until applySpan has added a span.
     */
    override fun getCachedSpan(): Any? = primary as EmojiSpannable?

    @Synchronized
    fun findRegistrants(first: Class<*>, second: Class<*>): ArrayList<Any?> {
        // Keys are visited in primary's order, and keys without entries are skipped. An entry
        // counts when its data class accepts first and its resource class is a subtype of second.
        // For example, an InputStream-to-Bitmap entry matches first = InputStream and second =
        // Object. Each resource class is listed once.
        val result = ArrayList<Any?>()
        val keys = primary as ArrayList<*>
        for (key in keys) {
            val listeners = (secondary as HashMap<String, List<DecoderEntry>>)[key as String] ?: continue
            for (listener in listeners) {
                if (listener.dataClass.isAssignableFrom(first) && second.isAssignableFrom(listener.resourceClass) && !result.contains(listener.resourceClass)) {
                    result.add(listener.resourceClass)
                }
            }
        }
        return result
    }

    fun toStringOtherKinds(): String = when (kind) {
        // Kind 20 prints the nine goal strengths followed by the variable. Other kinds fall back
        // to Any.toString.
        20 -> {
            val byteHashCode = primary as SolverVariable?
            var s = "[ "
            if (byteHashCode != null) {
                var i = 0
                while (i < 9) {
                    s = StringBuilders.builder(s).append((primary as SolverVariable).goalStrengthVector[i]).append(" ").toString()
                    i++
                }
            }
            StringBuilders.builderWith(s, "] ").append(primary as SolverVariable?).toString()
        }
        else -> super.toString()
    }

    override fun then(o: Any?): Task<Any?> {
        // Kind 10 acts on the answer to whether unsent crash reports should be sent. Every other
        // kind loads settings.
        return when (kind) {
            10 -> {
                val value = o as Boolean
                val checkForUnsentReports = secondary as CrashController
                // False deletes the filtered report files in the common directory and everything
                // in the reports, priority and native directories. It then completes
                // unsentReportsHandled with null.
                if (!value) {
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null)
                    }
                    val reportFilter = CrashController.REPORT_FILE_FILTER
                    val files = FileStore.listOrEmpty((checkForUnsentReports.fileStore.commonFilesDir as File).listFiles(reportFilter))
                    var i = 0
                    val size = files.size
                    while (i < size) {
                        files[i].delete()
                        i++
                    }
                    val reportManager = (checkForUnsentReports.reportingCoordinator.reportPersistence as ReportPersistence).fileStore
                    ReportPersistence.deleteFiles(FileStore.listOrEmpty((reportManager.reportsDir as File).listFiles()))
                    ReportPersistence.deleteFiles(FileStore.listOrEmpty((reportManager.priorityReportsDir as File).listFiles()))
                    ReportPersistence.deleteFiles(FileStore.listOrEmpty((reportManager.nativeReportsDir as File).listFiles()))
                    checkForUnsentReports.unsentReportsHandled.trySetResult(null)
                    Tasks.forResult<Any?>(null)
                } else {
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null)
                    }
                    val dataCollectionArbiter = checkForUnsentReports.dataCollectionArbiter
                    if (!value) throw IllegalStateException("An invalid data collection token was used.")
                    (dataCollectionArbiter.dataCollectionExplicitlyApproved as TaskCompletionSource<Any?>).trySetResult(null)
                    val unsentReports = checkForUnsentReports.backgroundWorker.executor
                    val continuationHolder = androidx.appcompat.view.menu.f_2(this, 10)
                    (primary as Task<Any?>).onSuccessTask(unsentReports, continuationHolder as SuccessContinuation<Any?, Any?>)
                }
            }
            else -> {
                val v = o as Void?
                val submittedWork = (primary as CrashlyticsWorkers).networkWorker.executorService.submit(
                    SettingsCallable(this, 1)
                )
                val jsonObject = submittedWork.get() as JSONObject?
                if (jsonObject != null) {
                    val settingsJson = (secondary as SettingsController).parser.parseSettingsJson(jsonObject)
                    val existingIdentifier = settingsJson.expiresAtMillis
                    val cachedSettingsIo = (secondary as SettingsController).cachedSettingsIo
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
                    }
                    var returnType: FileWriter? = null
                    try {
                        // The expiry is added to the JSON before it is written, so the cache file
                        // carries it. Write failures are logged, not thrown, and the writer is
                        // closed in the finally block.
                        jsonObject.put("expires_at", existingIdentifier)
                        val writer = cachedSettingsIo.b as File
                        val fileWriter = FileWriter(writer)
                        returnType = fileWriter
                        fileWriter.write(jsonObject.toString())
                        fileWriter.flush()
                    } catch (e: Exception) {
                        Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
                    } finally {
                        CloseUtils.closeOrLog(returnType, "Failed to close settings writer.")
                    }
                    SettingsController.logSettings(jsonObject, "Loaded settings: ")
                    // The instance id is saved to shared preferences before the new settings are
                    // published. trySetResult leaves an already completed task unchanged.
                    val installationId = (secondary as SettingsController).settingsRequest.instanceId
                    val sharedPref = (secondary as SettingsController).context.getSharedPreferences("com.google.firebase.crashlytics", 0)
                    sharedPref.edit().putString("existing_instance_identifier", installationId).apply()
                    (secondary as SettingsController).settingsRef.set(settingsJson)
                    ((secondary as SettingsController).settingsTaskRef.get() as TaskCompletionSource<Any?>).trySetResult(settingsJson)
                }
                Tasks.forResult<Any?>(null)
            }
        }
    }

    /**
     * The token is whatever Type the constructor put in primary.
     */
    override fun getTypeToken(): Type = primary as Type

    override fun resetLength() {
        val obj = primary as BufferedStream
        // The update holds the stream's own lock.
        synchronized(obj) {
            obj.markLimit = obj.buffer.size
        }
    }

    override suspend fun invokeWithHandler(collector: FlowCollector<Any?>) {
        // catchImpl yields the caught throwable, or null when the flow ended normally. Only a
        // throwable invokes the handler in secondary, with the collector as receiver.
        val result = (primary as Flow<Any?>).catchImpl(collector)
        if (result != null) {
            (secondary as suspend FlowCollector<Any?>.(Throwable) -> Unit).invoke(collector, result)
        }
    }

    override fun get(tileId: Long): ByteArray {
        // With a handler, the tile id is posted at the front of its queue and an empty array
        // returns at once, so the tile does not come back from this call. Without a handler, the
        // callback in primary answers. With neither, an error is logged and an empty array is
        // returned.
        val handler = secondary as Handler?
        return if (handler != null) {
            Log.d("SdmLocationManager", "through hd")
            val bundle = Bundle()
            bundle.putLong("tileId", tileId)
            val msg = Message.obtain()
            msg.what = 18
            msg.data = bundle
            handler.sendMessageAtFrontOfQueue(msg)
            ByteArray(0)
        } else {
            val callback = primary as CityTileCallback?
            if (callback != null) {
                Log.d("SdmLocationManager", "direct")
                callback.get(tileId)
            } else {
                Log.e("SdmLocationManager", "hd and remote cb null")
                return ByteArray(0)
            }
        }
    }

}
