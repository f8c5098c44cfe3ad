/*
 * Hosts the PUK screen. Back and up presses behave identically: each sets closeRequested on the
 * DetailViewModel, asks the main activity to run handleUnauthorized, and reports the press as
 * handled. On view creation the model's five events are wired to PukObserver or PukResultObserver
 * against the view lifecycle. Each resume locks the drawer, and bindViewModel sets the model on
 * the generated binding and refreshes it at once.
 */
package com.prirotor.app.screen.puk

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import app.main.NavigationFragment
import app.databinding.LoginFormBinding
import bindings.LoginFormBindingImpl
import com.prirotor.app.R
import common.OwnerProducer
import app.cars.ViewModelFactory
import core.BackPressHandler
import core.ScreenConfig
import holder.FragmentHolder
import app.ui.navigation.DetailViewModel
import puk.PukObserver
import app.ui.navigation.PukResultObserver
import app.ui.navigation.TextFlagModel
import util.removeObserversOf
import app.inspect.mainActivity

/**
 * `PukFragment` - PUK ekranı.
 *
 * Geri ve yukarı işlemlerinde kapatma isteğini işaretler ve ana aktiviteye iletir.
 */
class PukFragment : NavigationFragment<DetailViewModel, LoginFormBinding>(), BackPressHandler, ScreenConfig {
    /**
     * The flag is set first and the activity is called second; when mainActivity() is null only
     * the flag changes, and true is still returned.
     */
    override fun handleBack(): Boolean {
        (viewModelLazy.value as DetailViewModel).closeRequested.set(true)
        mainActivity()?.handleUnauthorized()
        return true
    }

    /**
     * Same steps as handleBack, in the same order.
     */
    override fun handleUp(): Boolean {
        (viewModelLazy.value as DetailViewModel).closeRequested.set(true)
        mainActivity()?.handleUnauthorized()
        return true
    }

    /**
     * Created on the first read of value and cached, without locking (mode NONE).
     */
    @JvmField
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelFactory(this, FragmentHolder(this, 4), OwnerProducer(this, 12), 7))
    override
    /**
     * A single instance, returned by persistedState() for the fragment's whole life.
     */
    val savedState = TextFlagModel(null, false)
    override
    val layoutId: Int = R.layout.puk_fragment
    override
    val iconId: Int = R.drawable.ic_puk

    override fun layoutRes(): Int = layoutId
    override fun iconRes(): Int = iconId
    override fun persistedState(): Parcelable = savedState

    override fun onResume() {
        super.onResume()
        mainActivity()?.lockDrawer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = viewModelLazy.value as DetailViewModel
        // PukResultObserver takes the model as well as the fragment and handles unlock and
        // complete; PukObserver takes only the fragment, and its index 0 to 2 separates the three
        // remaining events.
        viewModel.unlockEvent.removeObserversOf(viewLifecycleOwner, PukResultObserver(this, viewModel, 0))
        viewModel.confirmEvent.removeObserversOf(viewLifecycleOwner, PukObserver(this, 0))
        viewModel.failureEvent.removeObserversOf(viewLifecycleOwner, PukObserver(this, 1))
        viewModel.completeEvent.removeObserversOf(viewLifecycleOwner, PukResultObserver(this, viewModel, 1))
        viewModel.statusEvent.removeObserversOf(viewLifecycleOwner, PukObserver(this, 2))
    }

    override fun currentViewModel(): DetailViewModel = viewModelLazy.value as DetailViewModel

    override val viewModel: DetailViewModel
        get() = currentViewModel()

    // ViewModel binding'e atanır, değişiklik bildirilir ve bağlama yenilenir.
    override fun bindViewModel(viewBinding: LoginFormBinding, viewModel: DetailViewModel) {
        // The cast gives access to model and dirtyFlags.
        val loginFormImpl = viewBinding as LoginFormBindingImpl
        loginFormImpl.model = viewModel
        synchronized(loginFormImpl) {
            // Under the binding's lock, OR adds bit 4 (16) and keeps the other pending bits;
            // executePendingBindings below then applies them without waiting for the next frame.
            loginFormImpl.dirtyFlags = loginFormImpl.dirtyFlags or 16L
        }
        loginFormImpl.notifyPropertyChanged(27)
        loginFormImpl.executePendingBindings()
    }
}
