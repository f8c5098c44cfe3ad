package app.talvevan

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import app.cars.SwitchedLambda as OwnerProducer
import app.cars.ViewModelFactory
import app.common.FragmentHolder
import app.common.UiStateFragment
import app.databinding.DriverFilterBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prirotor.app.R
import com.prirotor.app.app.MainActivity

/**
 * The trip settings bottom sheet (trips_settings_dialog) of the car given as the "carId" argument:
 * its driver, code list value and purpose, loaded and saved by TalveVanViewModel. It closes after a
 * save or on cancel; callback is called with null when it is gone.
 */
class ContentFragment : BottomSheetDialogFragment(), UiStateFragment {

    var callback: ((Any?) -> Any?)? = null

    /** The view model is created on first access without locking. Access must stay on one thread. */
    @JvmField
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelFactory(this, FragmentHolder(this, 9), OwnerProducer(this, 14), 9))

    val viewModel: TalveVanViewModel
        get() = viewModelLazy.value as TalveVanViewModel

    private var restoredState: Parcelable? = null

    /** The state saved before a recreation, else an empty one (the car id is set on view creation). */
    override val uiState: Parcelable
        get() = restoredState ?: TalveVanUiState()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoredState = savedInstanceState?.let { BundleCompat.getParcelable(it, STATE_KEY, Parcelable::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<DriverFilterBinding>(inflater, R.layout.trips_settings_dialog, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = viewModel
        model.saveEvent.observe(viewLifecycleOwner, Observer { dismissAllowingStateLoss() })
        model.cancelEvent.observe(viewLifecycleOwner, Observer { dismissAllowingStateLoss() })
        model.errorEvent.observe(viewLifecycleOwner, Observer { (activity as? MainActivity)?.handleError(it as Throwable?) })
        // Setting the id loads the car's settings; a restored state already holds them.
        model.tripId.set(requireArguments().getLong("carId"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_KEY, viewModel.saveState())
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.invoke(null)
    }

    companion object {
        private const val STATE_KEY = "ViewModelState"
    }
}
