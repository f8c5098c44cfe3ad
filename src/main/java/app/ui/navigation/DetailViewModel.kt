package app.ui.navigation

import android.os.Parcelable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import app.auth.AppPreferences
import app.auth.AuthorizationProvider
import app.base.BaseViewModel
import app.car2.CarDeleteAction as ParallelConfig
import app.callbacks.CarSelectionListener
import app.media.AccountRepository
import app.util.StateFlag
import app.util.ViewModelEvent
import model.SecureBodyModel

/**
 * The PUK screen (PukFragment). The login's device registration (POST auth/mobile) answered that
 * the account is locked (or bound elsewhere) until its PUK is given: the PUK typed here is sent
 * with a new registration, and once it is accepted the current user is loaded as after a login
 * (ResultCallback kind 2). The screen's events, under the names the fragment, its binding and the
 * callbacks use:
 * - confirm tapped: saveEvent = confirmEvent (PukObserver 0 → [unlock]);
 * - request a new code tapped: refreshEvent = statusEvent (PukObserver 2 → [requestPuk]);
 * - cancel tapped: completeEvent (PukResultObserver 1, as the back key);
 * - user loaded: userLoadedEvent = unlockEvent (PukResultObserver 0, to the dashboard);
 * - errors: errorEvent = failureEvent (PukObserver 1).
 */
class DetailViewModel(
    val repository: AccountRepository,
    val authProvider: AuthorizationProvider,
    val sessionManager: AppPreferences,
    state: TextFlagModel
) : BaseViewModel() {

    /** The PUK as typed (two-way bound to the input). */
    val name = ObservableField<CharSequence?>(state.text)

    /** A request runs: the form is disabled and the loading view shown. */
    @get:JvmName("getIsSaving")
    val isSaving = StateFlag(state.flag)
    val loadingState get() = isSaving

    /** Shows (true) or hides (false) the keyboard on the input. */
    val flag = CarSelectionListener()

    /** Set when the user leaves the screen (back, up or cancel), which abandons the sign-in. */
    val closeRequested = ObservableBoolean(false)

    val saveEvent = ViewModelEvent<Any?>()
    val confirmEvent get() = saveEvent
    val refreshEvent = ViewModelEvent<Any?>()
    val statusEvent get() = refreshEvent
    val completeEvent = ViewModelEvent<Any?>()
    val userLoadedEvent = ViewModelEvent<Any?>()
    val unlockEvent get() = userLoadedEvent
    val errorEvent = ViewModelEvent<Throwable>()
    val failureEvent get() = errorEvent

    init {
        flag.setValue(true)
    }

    override fun saveState(): Parcelable = TextFlagModel(name.get(), isSaving.get())

    /** Registers this device again, now with the PUK typed (POST auth/mobile with userPuk). */
    fun unlock() {
        isSaving.set(true)
        flag.setValue(false)
        repository.authenticate(PukRequestCallback(this, 0), sessionManager.pushId, name.get()?.toString()?.trim())
    }

    /** Asks the server for a new PUK (POST auth/puk). */
    fun requestPuk() {
        isSaving.set(true)
        ParallelConfig(authProvider, repository.gson).execute(
            null,
            null,
            { repository.melrorioApi.requestPuk(SecureBodyModel()) },
            PukRequestCallback(this, 1)
        )
    }

    fun onCancel() {
        completeEvent.post(null)
    }
}
