/*
 * Hosts the login screen: ViewModelFactory makes a LoginViewModel lazily, its five events are
 * wired to observers when the view is created, and bindViewModel pushes it into the generated
 * binding. Each resume also hands the main activity a fresh ActionHandler as its pending result
 * callback and locks the drawer.
 */
package com.prirotor.app.screen.login

import android.os.Bundle
import android.view.View
import app.main.NavigationFragment
import app.databinding.BottomActionBinding
import databinding.CarViewModelImpl as BottomActionBindingImpl
import app.bridge.ActionHandler
import com.prirotor.app.R
import app.cars.SwitchedLambda as OwnerProducer
import app.cars.ViewModelFactory
import app.common.FragmentHolder
import login.LoginObserver
import login.LoginResultObserver
import login.LoginUiState
import login.LoginViewModel
import app.util.removeObserversOf

/**
 * `LoginFragment` - Giriş ekranı.
 */
class LoginFragment : NavigationFragment<LoginViewModel, BottomActionBinding>() {
    /**
     * The initializer runs once, on the first read of value; mode NONE takes no lock.
     */
    @JvmField
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelFactory(this, FragmentHolder(this, 3), OwnerProducer(this, 11), 6))
    override val savedState = LoginUiState(false, null, null, null, false)
    override val layoutId: Int = R.layout.login_fragment

    override val iconId: Int = 0

    override fun onResume() {
        super.onResume()
        // Replaces any stored callback with one bound to this fragment; the ?. calls skip both
        // steps when getMainActivity() returns null.
        getMainActivity()?.pendingResultCallback = ActionHandler(this, 4)
        getMainActivity()?.lockDrawer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading value here creates the model if the viewModel getter has not already done so.
        val viewModel = viewModelLazy.value as LoginViewModel
        viewModel.restoreEvent.removeObserversOf(viewLifecycleOwner, LoginObserver(this, 0))
        viewModel.loginSuccessEvent.removeObserversOf(viewLifecycleOwner, LoginObserver(this, 1))
        // LoginResultObserver also receives the model, and its index 0, 1 or 2 is the only
        // difference between the three instances.
        viewModel.authorizationResult.removeObserversOf(viewLifecycleOwner, LoginResultObserver(this, viewModel, 0))
        viewModel.identityResult.removeObserversOf(viewLifecycleOwner, LoginResultObserver(this, viewModel, 1))
        viewModel.errorEvent.removeObserversOf(viewLifecycleOwner, LoginResultObserver(this, viewModel, 2))
    }

    override val viewModel: LoginViewModel get() = viewModelLazy.value as LoginViewModel

    // ViewModel binding'e atanır, değişiklik bildirilir ve bağlama yenilenir.
    override fun bindViewModel(viewBinding: BottomActionBinding, viewModel: LoginViewModel) {
        val bottomActionBindingImpl = viewBinding as BottomActionBindingImpl
        bottomActionBindingImpl.viewModel = viewModel
        synchronized(bottomActionBindingImpl) {
            // Under the binding's lock, OR adds bit 3 (8) to the pending flags and keeps any bits
            // already set.
            bottomActionBindingImpl.pendingFlags = bottomActionBindingImpl.pendingFlags or 8L
        }
        bottomActionBindingImpl.notifyPropertyChanged(27)
        // Evaluates the marked bindings immediately instead of on the next frame.
        bottomActionBindingImpl.executePendingBindings()
    }
}
