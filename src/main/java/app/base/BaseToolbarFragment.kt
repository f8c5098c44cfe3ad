package app.base

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

/**
 * The screens' base: inflates [layoutId] as a data binding, hands it with the view model to
 * [bindViewModel], forwards the lifecycle to the view model and keeps its saved state: the state
 * saved before a recreation, else [savedState], is what [screenArgs] gives the view model's
 * definition.
 */
abstract class BaseToolbarFragment<VIEWMODEL : BaseViewModel, VIEWBINDING : ViewDataBinding> : Fragment() {

    abstract val layoutId: Int

    /** The id of the screen's Toolbar view; 0 when the screen has none. */
    abstract val iconId: Int

    abstract val viewModel: VIEWMODEL

    /** The view model's state when nothing was saved before. */
    abstract val savedState: Parcelable

    abstract fun bindViewModel(viewBinding: VIEWBINDING, viewModel: VIEWMODEL)

    lateinit var binding: VIEWBINDING

    private var restoredState: Parcelable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoredState = savedInstanceState?.let { BundleCompat.getParcelable(it, STATE_KEY, Parcelable::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        bindViewModel(binding, viewModel)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onPause() {
        viewModel.onPause()
        super.onPause()
    }

    override fun onStop() {
        viewModel.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.saveState()?.also { outState.putParcelable(STATE_KEY, it) }
    }

    /** The view model's parameter: the state saved before a recreation, else [savedState]. */
    fun screenArgs(): Parcelable = restoredState ?: savedState

    fun navController(): NavController = findNavController()

    companion object {
        private const val STATE_KEY = "ViewModelState"
    }
}
