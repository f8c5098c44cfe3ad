/*
 * Binds one LogBookItem to a trip row: four rows of text, highlight colours, a background chosen
 * by count, and a forward button. setVariable marks bit 0x1 and invalidateAll marks bit 0x2.
 * Whenever either bit is set, executeBindings recomputes every view from the item, while the
 * button's listener is attached only on the 0x2 pass. Two ClickListeners route taps back to
 * onClick: index 1 from the container asks the item's details to delete this trip, and index 2
 * from the button hands over the item's position and link.
 */
package app.databinding

import com.prirotor.app.R
import android.view.ViewGroup
import android.view.LayoutInflater
import com.prirotor.app.BR
import app.messaging.setVisible
import app.messaging.setTintedDrawable
import app.messaging.setTextIfChanged
import android.net.Uri
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import app.drawable.AppUtils
import app.listeners.ActionListener
import app.listeners.ClickListener
import app.logbook.LogBookItem

class TripItemBinding(root: View) : ViewDataBinding(null as DataBindingComponent?, root, 0), ActionListener {
	@JvmField
	val mActionButton: ImageButton

	@JvmField
	val mContainer: ConstraintLayout
	@JvmField
	val mFirstLabel: TextView

	@JvmField
	val mFirstValue: TextView
	@JvmField
	val mFirstRow: LinearLayout
	@JvmField
	val mSecondLabel: TextView
	@JvmField
	val mSecondValue: TextView

	@JvmField
	val mSecondRow: LinearLayout
	@JvmField
	val mThirdLabel: TextView

	@JvmField
	val mFourthLabel: TextView

	@JvmField
	val mThirdRow: LinearLayout

	@JvmField
	val mFourthValue: TextView

	@JvmField
	val mFifthValue: TextView

	@JvmField
	val mFifthRow: LinearLayout
	@JvmField
	var mTrip: LogBookItem? = null
	@JvmField
	var mDirtyFlags: Long = -1L

	@JvmField
	val mClickListener1: ClickListener
	@JvmField
	val mClickListener2: ClickListener
	/**
	 * Read from the inflated layout in init, before any binding replaces it, so a row whose count
	 * yields no drawable gets this background back.
	 */
	private var mDefaultBackground: Drawable? = null


	override fun onClick(index: Int) {
		when (index) {
			2 -> {
				val item = mTrip ?: return
				val details = item.itemDetails ?: return
				details.positionState.set(item.position)
				// A null link stores null rather than skipping the update.
				details.linkState.value = item.link?.toString()
			}
			1 -> {
				val item = mTrip ?: return
				val details = item.itemDetails ?: return
				// Without a trip id nothing is stored or deleted, not even the name.
				val id = item.tripId ?: return
				details.nameState.set(item.name)
				details.deleteTrips(listOf(id))
			}
			else -> return
		}
	}

	override fun executeBindings() {
		var dirtyFlags: Long = synchronized(this) {
			val flags = mDirtyFlags
			mDirtyFlags = 0L
			// Taking and clearing the bits under the lock leaves any bits set by setVariable
			// during this pass for the next one.
			flags
		}
		val item = mTrip
		var startCode: String? = null
		var count = 0
		var subtitle: String? = null
		var remark: String? = null
		var clickable = false
		var notes: CharSequence? = null
		var endCode: String? = null
		var code: String? = null
		// These defaults stand when the item is null: no text, count 0, not clickable and not
		// highlighted, so every row and the button end up hidden.
		var hasStartCode = false
		var hasSubtitle = false
		var hasRemark = false
		var hasLink = false
		var hasNotes = false
		var hasEndCode = false
		var hasCode = false
		var firstLabelColor = 0
		var firstValueColor = 0
		var secondLabelColor = 0
		var secondValueColor = 0
		var thirdLabelColor = 0
		var fourthLabelColor = 0
		var fourthValueColor = 0
		var fifthValueColor = 0
		var actionTint = 0
		// Everything read from the item is computed only when bit 0x1 or 0x2 is set; with neither
		// bit set, no view is touched.
		if (dirtyFlags and 3L != 0L) {
			var link: Uri? = null
			var highlighted = false
			if (item != null) {
				startCode = item.startCode
				count = item.count
				subtitle = item.subtitle
				remark = item.remark
				clickable = item.flagB
				link = item.link
				notes = item.notes
				endCode = item.endCode
				highlighted = item.flagA
				code = item.code
			}
			dirtyFlags = dirtyFlags or if (highlighted) 36342432L else 18171216L
			hasStartCode = startCode != null
			hasSubtitle = subtitle != null
			hasRemark = remark != null
			hasLink = link != null
			hasNotes = notes != null
			hasEndCode = endCode != null
			// Highlighted trips use the alternate text colour
			firstValueColor = if (highlighted) ViewDataBinding.getColorFromResource(mFirstValue, R.color.blue) else ViewDataBinding.getColorFromResource(mFirstValue, R.color.grey)
			firstLabelColor = if (highlighted) ViewDataBinding.getColorFromResource(mFirstLabel, R.color.blue) else ViewDataBinding.getColorFromResource(mFirstLabel, R.color.grey)
			thirdLabelColor = if (highlighted) ViewDataBinding.getColorFromResource(mThirdLabel, R.color.blue) else ViewDataBinding.getColorFromResource(mThirdLabel, R.color.grey)
			secondValueColor = if (highlighted) ViewDataBinding.getColorFromResource(mSecondValue, R.color.blue) else ViewDataBinding.getColorFromResource(mSecondValue, R.color.grey)
			fourthValueColor = if (highlighted) ViewDataBinding.getColorFromResource(mFourthValue, R.color.blue) else ViewDataBinding.getColorFromResource(mFourthValue, R.color.grey)
			fourthLabelColor = if (highlighted) ViewDataBinding.getColorFromResource(mFourthLabel, R.color.blue) else ViewDataBinding.getColorFromResource(mFourthLabel, R.color.grey)
			fifthValueColor = if (highlighted) ViewDataBinding.getColorFromResource(mFifthValue, R.color.blue) else ViewDataBinding.getColorFromResource(mFifthValue, R.color.grey)
			secondLabelColor = if (highlighted) ViewDataBinding.getColorFromResource(mSecondLabel, R.color.blue) else ViewDataBinding.getColorFromResource(mSecondLabel, R.color.grey)
			// Unlike the resolved colours above, this stays a colour resource id and is passed in
			// that form to setTintedDrawable.
			actionTint = if (highlighted) R.color.blue else R.color.grey
			hasCode = code != null
			dirtyFlags = dirtyFlags or if (hasNotes) 8192L else 4096L
			dirtyFlags = dirtyFlags or if (hasEndCode) 134217728L else 67108864L
			dirtyFlags = dirtyFlags or 0x400000L
			dirtyFlags = dirtyFlags or if (hasCode) 8L else 4L
		}
		val secondRowVisible: Boolean
		val thirdRowVisible: Boolean
		val fifthRowVisible: Boolean
		if (dirtyFlags and 3L != 0L) {
			secondRowVisible = hasNotes || hasStartCode
			thirdRowVisible = hasCode || hasRemark
			// A row shows when either of its fields is non-null. For example, with notes null and
			// startCode set, the second row is visible and shows only its value.
			fifthRowVisible = hasEndCode || hasSubtitle
		} else {
			secondRowVisible = false
			thirdRowVisible = false
			fifthRowVisible = false
		}
		if (dirtyFlags and 2L != 0L) {
			mActionButton.setOnClickListener(mClickListener2)
		}
		if (dirtyFlags and 3L != 0L) {
			// INVISIBLE keeps the button's space, so rows with and without a link keep the same
			// layout.
			mActionButton.visibility = if (hasLink) View.VISIBLE else View.INVISIBLE
			mActionButton.setTintedDrawable(R.drawable.ic_arrow_forward, actionTint)
			mContainer.isFocusable = clickable
			// With count 0, or no drawable for that count, the container goes back to the
			// layout's own background.
			var drawable: Drawable? = null
			if (count != 0) {
				drawable = AppUtils.getDrawable(mContainer.context, count)
			}
			mContainer.background = drawable ?: mDefaultBackground
			mContainer.setOnClickListener(mClickListener1)
			// This must follow setOnClickListener, which on Android makes a view clickable;
			// setting it afterwards lets flagB turn clicks off again.
			mContainer.isClickable = clickable
			// The first row takes no data from the item: it is cleared and hidden on every pass,
			// however the item is filled.
			mFirstLabel.setTextIfChanged(null)
			mFirstLabel.setTextColor(firstLabelColor)
			mFirstLabel.setVisible(false)
			mFirstValue.setTextIfChanged(null)
			mFirstValue.setTextColor(firstValueColor)
			mFirstValue.setVisible(false)
			mFirstRow.setVisible(false)
			// Second row: notes as the label and startCode as the value, each hidden on its own
			// when null.
			mSecondLabel.setTextIfChanged(notes)
			mSecondLabel.setTextColor(secondLabelColor)
			mSecondLabel.setVisible(hasNotes)
			mSecondValue.setTextIfChanged(startCode)
			mSecondValue.setTextColor(secondValueColor)
			mSecondValue.setVisible(hasStartCode)
			mSecondRow.setVisible(secondRowVisible)
			// The third row holds code and remark; the fifth row below holds endCode and subtitle.
			mThirdLabel.setTextIfChanged(code)
			mThirdLabel.setTextColor(thirdLabelColor)
			mThirdLabel.setVisible(hasCode)
			mFourthLabel.setTextIfChanged(remark)
			mFourthLabel.setTextColor(fourthLabelColor)
			mFourthLabel.setVisible(hasRemark)
			mThirdRow.setVisible(thirdRowVisible)
			mFourthValue.setTextIfChanged(endCode)
			mFourthValue.setTextColor(fourthValueColor)
			mFourthValue.setVisible(hasEndCode)
			mFifthValue.setTextIfChanged(subtitle)
			mFifthValue.setTextColor(fifthValueColor)
			mFifthValue.setVisible(hasSubtitle)
			mFifthRow.setVisible(fifthRowVisible)
		}
	}

	override fun hasPendingBindings(): Boolean {
		synchronized(this) {
			if (mDirtyFlags != 0L) {
				return true
			}
		}
		return false
	}

	override fun invalidateAll() {
		synchronized(this) {
			// This replaces the bits rather than ORing them, so a pending 0x1 is dropped; 0x2
			// alone still makes executeBindings redo every view.
			mDirtyFlags = 0x2L
		}
		requestRebind()
	}

	override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
		return false
	}

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (BR.item == variableId) {
            mTrip = variable as LogBookItem?
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x1L }
            notifyPropertyChanged(BR.item)
            requestRebind()
            return true
        }
        return false
    }

	/** The row's entry (the layout's item variable), as the list's view holder sets it. */
	var item: LogBookItem?
		get() = mTrip
		set(value) {
			setVariable(BR.item, value)
		}

	companion object {
		@JvmStatic
		fun inflate(inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean): TripItemBinding =
			ViewDataBinding.inflateInternal(inflater, R.layout.log_book_item, root, attachToRoot, null)
		const val sDefaultFlags: Int = 0
	}
	init {
		// Fourteen slots, by layout index: 0 container, 1 button, 2–4 third row and its two
		// labels, 5–7 fifth row and its values, 8–10 first row, 11–13 second row.
		val bindings = ViewDataBinding.mapBindings(null, root, 14, null, null)
		mActionButton = bindings[1] as ImageButton
		mContainer = bindings[0] as ConstraintLayout
		mDefaultBackground = mContainer.background
		mFirstLabel = bindings[9] as TextView
		mFirstValue = bindings[10] as TextView
		mFirstRow = bindings[8] as LinearLayout
		mSecondLabel = bindings[12] as TextView
		mSecondValue = bindings[13] as TextView
		mSecondRow = bindings[11] as LinearLayout
		mThirdLabel = bindings[3] as TextView
		mFourthLabel = bindings[4] as TextView
		mThirdRow = bindings[2] as LinearLayout
		mFourthValue = bindings[6] as TextView
		mFifthValue = bindings[7] as TextView
		mFifthRow = bindings[5] as LinearLayout
		// The tags used to locate each view are cleared once every view is held in its field.
		mActionButton.tag = null
		mContainer.tag = null
		mFirstLabel.tag = null
		mFirstValue.tag = null
		mFirstRow.tag = null
		mSecondLabel.tag = null
		mSecondValue.tag = null
		mSecondRow.tag = null
		mThirdLabel.tag = null
		mFourthLabel.tag = null
		mThirdRow.tag = null
		mFourthValue.tag = null
		mFifthValue.tag = null
		mFifthRow.tag = null
		setRootTag(root)
		// The index given to each listener is what onClick switches on: 1 for the container and 2
		// for the action button.
		mClickListener1 = ClickListener(this, 1)
		mClickListener2 = ClickListener(this, 2)
		invalidateAll()
	}
}
