/*
 * Binds one LogBookHeader to a row made of a ConstraintLayout root and a title TextView, and turns
 * taps on the root into a delete request. setVariable marks bit 0x1 and invalidateAll marks bit
 * 0x2. executeBindings takes and clears those bits under the lock, writes the title when either
 * bit is set, and attaches the click listener only on the 0x2 pass. The listener calls onClick,
 * which passes the header's label and its items' trip ids to the header's details object.
 */
package app.databinding

import com.prirotor.app.R
import android.view.ViewGroup
import android.view.LayoutInflater
import com.prirotor.app.BR
import app.messaging.setTextIfChanged
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import app.listeners.ActionListener
import app.listeners.ClickListener
import app.logbook.LogBookHeader

class TripHeaderBinding(root: View) : ViewDataBinding(null as DataBindingComponent?, root, 0), ActionListener {

	@JvmField
	val mRoot: ConstraintLayout
	@JvmField
	val mTitleView: TextView
	@JvmField
	var mHeader: LogBookHeader? = null
	@JvmField
	var mDirtyFlags: Long = -1L
	@JvmField
	val mClickListener: ClickListener

	override fun onClick(index: Int) {
		val viewModel = mHeader ?: return
		val details = viewModel.details ?: return
		// Items with a null tripId are skipped, so a header whose items all lack ids still calls
		// deleteTrips, with an empty list.
		val tripIds = viewModel.items.mapNotNull { it.tripId }
		details.nameState.set(viewModel.label)
		details.deleteTrips(tripIds)
	}

	override fun executeBindings() {
		val dirtyFlags: Long
		synchronized(this) {
			dirtyFlags = mDirtyFlags
			// Clearing inside the lock means bits set by setVariable while this pass runs wait for
			// the next pass instead of being lost.
			mDirtyFlags = 0L
		}
		val viewModel = mHeader
		val h = dirtyFlags and 3L
		val title1 = if (h != 0L && viewModel != null) viewModel.title else null
		// The listener never changes, so it is set only on a full (0x2) pass and not on each item
		// change.
		if (dirtyFlags and 2L != 0L) mRoot.setOnClickListener(mClickListener)
		if (h != 0L) mTitleView.setTextIfChanged(title1)
	}

	override fun hasPendingBindings(): Boolean {
		synchronized(this) {
			return if (mDirtyFlags != 0L) true else false
		}
	}

	override fun invalidateAll() {
		synchronized(this) {
			// This replaces the bits rather than ORing them, so a pending 0x1 is dropped; 0x2
			// alone still makes executeBindings rewrite the title.
			mDirtyFlags = 0x2L
		}
		requestRebind()
	}

	override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
		return false
	}

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (BR.item == variableId) {
            mHeader = variable as LogBookHeader?
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x1L }
            notifyPropertyChanged(BR.item)
            requestRebind()
            return true
        }
        return false
    }

	/** The row's entry (the layout's item variable), as the list's view holder sets it. */
	var item: LogBookHeader?
		get() = mHeader
		set(value) {
			setVariable(BR.item, value)
		}

	companion object {
		@JvmStatic
		fun inflate(inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean): TripHeaderBinding =
			ViewDataBinding.inflateInternal(inflater, R.layout.log_book_header_item, root, attachToRoot, null)
		const val sDefaultFlags: Int = 0
	}

	init {
		val bindings = ViewDataBinding.mapBindings(null, root, 2, null, null)
		mRoot = bindings[0] as ConstraintLayout
		mTitleView = bindings[1] as TextView
		mRoot.tag = null
		mTitleView.tag = null
		setRootTag(root)
		mClickListener = ClickListener(this, 1)
		invalidateAll()
	}

}
