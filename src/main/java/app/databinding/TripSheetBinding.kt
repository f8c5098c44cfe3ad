/*
 * Binds a bottom sheet that lists log book entries, using views from mapBindings passed to
 * BottomSheetBinding and an included ToggleBinding. Each setter stores its value, ORs in one dirty
 * bit (0x2 empty, 0x4 selectedIndex, 0x8 sortOption, 0x10 items, 0x20 query, 0x40 loading, 0x80
 * filter) and requests a rebind. invalidateAll sets 0x100, which every group in executeBindings
 * also tests, so a full pass updates every view and runs one-time setup. executeBindings fills or
 * refreshes the list adapter, scrolls to the selected index and finally runs the toggle's
 * bindings.
 */
package app.databinding

import com.prirotor.app.BR
import app.messaging.setVisible
import app.messaging.setTintedDrawable
import app.messaging.setTextIfChanged
import android.os.Handler
import android.os.Looper
import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.databinding.ViewDataBinding
import app.callbacks.DashboardViewModel
import app.car2.CarDetailView
import androidx.databinding.ViewDataBinding.IncludedLayouts
import app.diff.Matchable
import app.listeners.ActionListener
import app.logbook.LogBookEntry
import app.listeners.ClickListener
import app.recycler.RecyclerTouchListener
import app.recycler.SpacingItemDecoration
import app.scroll.CenteredSmoothScroller
import app.ui.RecyclerPostTask
import app.ui.list.MixedItemAdapter
import app.util.findChildViewByClass
import app.util.findCoordinatorParent
import app.util.listsEqual
import com.google.android.material.appbar.AppBarLayout
import com.prirotor.app.R
import com.prirotor.app.util.view.BottomSheetRecyclerView

class TripSheetBinding private constructor(root: View, bindings: Array<Any?>) : BottomSheetBinding(
		null, root,
		bindings[2] as ImageView?,
		bindings[4] as BottomSheetRecyclerView?,
		bindings[3] as ImageButton?,
		bindings[0] as ConstraintLayout?,
		bindings[5] as TextView?,
		bindings[7] as ToggleBinding?,
		bindings[6] as FrameLayout?,
		bindings[1] as TextView?
), ActionListener {

	/**
	 * Nine slots are mapped; the included loading layout and the divider id are resolved through
	 * the companion's tables.
	 */
	constructor(root: View) : this(root, ViewDataBinding.mapBindings(null, root, 9, sIncludes, sViewsWithIds))

	@JvmField
	var mDirtyFlags: Long = -1L

	@JvmField
	val mCloseClickListener: ClickListener
	@JvmField
	val mAddClickListener: ClickListener

	init {
		icon.tag = null
		sheetList.tag = null
		closeButton.tag = null
		sheetRoot.tag = null
		title.tag = null
		// Makes this binding the toggle's container; hasPendingBindings, invalidateAll and
		// setLifecycleOwner below also forward to the toggle.
		setContainedBinding(toggle)
		frame.tag = null
		subtitle.tag = null
		setRootTag(root)
		mCloseClickListener = ClickListener(this, 2)
		mAddClickListener = ClickListener(this, 1)
		invalidateAll()
	}

	override fun setSelectedIndex(index: Int) {
		selectedIndex = index
		synchronized(this) {
			mDirtyFlags = mDirtyFlags or 0x4L
		}
		notifyPropertyChanged(20)
		requestRebind()
	}

	override fun setLoading(flag: Boolean) {
		loading = flag
		synchronized(this) {
			mDirtyFlags = mDirtyFlags or 0x40L
		}
		notifyPropertyChanged(26)
		requestRebind()
	}

	override fun onClick(index: Int) {
		when (index) {
			// With no entry open, the header's button opens the month picker (DashboardObserver kind 10).
			2 -> sortOption?.run {
				// With an entry open, a tap turns filterState off and clears sortState, so the
				// next tap takes this branch.
				if (sortState.value == null) {
					cameraMoveEvents.value = null
					return
				}
				filterState.set(false)
				sortState.value = null
			}
			// A tap on the subtitle clears carSelection; with no sortOption, neither branch does
			// anything.
			1 -> sortOption?.run {
				carSelection.value = null
			}
			else -> return
		}
	}

	override fun executeBindings() {
		var flags: Long = synchronized(this) {
			val dirty = mDirtyFlags
			mDirtyFlags = 0L
			dirty
		}
		val flag1 = empty
		val i1 = selectedIndex
		@Suppress("UNCHECKED_CAST")
		val items1 = items as MutableList<LogBookEntry>?
		val query1 = query
		val flag2 = loading
		val filter1 = filter
		var itemsVisible = false
		if (flags and 0x112L != 0L) {
			// Bits 0x2, 0x10 and 0x100: the list shows exactly when empty is false.
			itemsVisible = !flag1
			flags = flags or if (flag1) 0x800L else 0x1000L
		}
		// The filter's name is read on a filter change or a full pass; a null filter gives null
		// text.
		val text = if (flags and 0x180L != 0L && filter1 != null) filter1.singleLineName else null
		var isNull = false
		// Worked cases: with empty false, null items or an empty list give emptyVisible true,
		// while a list with entries gives false. With empty true, bit 0x1000 is never set, so
		// emptyVisible stays false.
		if (flags and 0x1000L != 0L) {
			isNull = items1 == null
			flags = flags or if (isNull) 0x400L else 0x200L
		}
		var emptyVisible = if (flags and 0x200L != 0L && items1 != null) items1.isEmpty() else false
		if (flags and 0x1000L != 0L) {
			if (isNull) {
				emptyVisible = true
			}
		} else {
			emptyVisible = false
		}
		val titleFlags = flags and 0x112L
		// So the title shows only alongside a visible list that has no entries.
		if (titleFlags == 0L || !itemsVisible) {
			emptyVisible = false
		}
		// One-time setup, run only on the 0x100 pass that the invalidateAll call in init triggers.
		if (flags and 0x100L != 0L) {
			icon.setTintedDrawable(R.drawable.ic_driving, R.color.greyDark)
			val dividerColor = ViewDataBinding.getColorFromResource(sheetList, R.color.greyLine)
			val padding = sheetList.resources.getDimension(R.dimen.divider_height)
			val padding1 = sheetList.resources.getDimension(R.dimen.margin_divider_inset)
			// Divider height and inset are pixel dimensions rounded to whole pixels.
			val spacingItemDecoration = SpacingItemDecoration(dividerColor, Math.round(padding), Math.round(padding1), false)
			sheetList.addItemDecoration(spacingItemDecoration, -1)
			closeButton.setOnClickListener(mCloseClickListener)
			closeButton.setTintedDrawable(R.drawable.ic_chevron, null)
			toggle.setPinned(false)
			toggle.setHighlighted(true)
			subtitle.setOnClickListener(mAddClickListener)
		}
		if (flags and 0x102L != 0L) {
			sheetList.visibility = if (itemsVisible) View.VISIBLE else View.INVISIBLE
			frame.setVisible(flag1)
		}
		if (flags and 0x110L != 0L) {
			val list = sheetList
			if (list.layoutManager == null) {
				list.layoutManager = LinearLayoutManager(list.context)
			}
			run bindItems@{
				val changed: Boolean
				// First bind: a new adapter takes the items directly and gets one touch listener,
				// and the list counts as changed.
				if (list.adapter !is MixedItemAdapter) {
					val mixedItemAdapter = MixedItemAdapter()
					mixedItemAdapter.items = items1
					list.adapter = mixedItemAdapter
					list.addOnItemTouchListener(RecyclerTouchListener(list))
					changed = true
				} else {
					val mixedItemAdapter = list.adapter as? MixedItemAdapter
					if (mixedItemAdapter != null) {
						// When listsEqual reports the same list, nothing is notified or posted.
						if (listsEqual(items1, mixedItemAdapter.items)) {
							return@bindItems
						}
						// Items count as unchanged when every old entry matches the new one at its position
						val oldItems = mixedItemAdapter.items
						val sameContent = when {
							items1 == null -> oldItems == null
							oldItems == null || items1.size != oldItems.size -> false
							else -> items1.withIndex().all { (position, item) ->
								(oldItems[position] as? Matchable)?.matches(item) == true
							}
						}
						// Example: old [A, B] and new [A2, B2], where A matches A2 and B matches
						// B2, give changed false, so the adapter is still notified but no task is
						// posted.
						changed = !sameContent
						mixedItemAdapter.items = items1
						mixedItemAdapter.notifyDataSetChanged()
					} else {
						changed = false
					}
				}
				if (changed && items1 != null) {
					// Posting to the main looper runs the task after this binding pass instead of
					// inside it.
					Handler(Looper.getMainLooper()).post(RecyclerPostTask(list, items1, 0))
				}
			}
		}
		if (flags and 0x104L != 0L) {
			val smooth: Boolean? = false
			// A negative index leaves both the scroll position and the app bar untouched.
			if (i1 >= 0) {
				// smooth is fixed at false, so instant is always true: the list jumps with
				// scrollToPosition and the app bar changes without animation.
				val instant = smooth == false
				val coordinator = findCoordinatorParent(sheetList) as CoordinatorLayout?
				if (coordinator != null) {
					// The app bar is expanded at the first entry and collapsed for any later one.
					val appBar = findChildViewByClass(coordinator, AppBarLayout::class.java) as AppBarLayout?
					appBar?.setExpanded(i1 <= 0, !instant)
				}
				if (!instant) {
					val centeredSmoothScroller = CenteredSmoothScroller(sheetList.context)
					centeredSmoothScroller.targetPosition = i1
					sheetList.layoutManager?.startSmoothScroll(centeredSmoothScroller)
				}
				else {
					sheetList.layoutManager?.scrollToPosition(i1)
				}
			}
		}
		if (flags and 0x140L != 0L) {
			sheetRoot.setVisible(flag2)
		}
		if (flags and 0x120L != 0L) {
			title.setTextIfChanged(query1)
		}
		// Title visibility is updated in the same 0x112 cases that decide the list's visibility.
		if (titleFlags != 0L) {
			title.setVisible(emptyVisible)
		}
		if (flags and 0x180L != 0L) {
			subtitle.setTextIfChanged(text)
		}
		// Runs the included toggle's own pending bindings after this binding's views are set.
		executeBindingsOn(toggle)
	}

	override fun hasPendingBindings(): Boolean {
		synchronized(this) {
			if (mDirtyFlags != 0L) {
				return true
			}
		}
		// Pending work in the toggle counts as pending work for the sheet.
		return if (toggle.hasPendingBindings()) true else false
	}

	override fun invalidateAll() {
		synchronized(this) {
			// Replaces all bits with 0x100 and also invalidates the toggle, so both redo every
			// view.
			mDirtyFlags = 256L
		}
		toggle.invalidateAll()
		requestRebind()
	}

	override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
		// Local field 0 is the toggle. Returning true reports its field 0 change as handled, so
		// the library requests a rebind.
		if (localFieldId == 0) {
			`object` as ToggleBinding?
			if (fieldId == 0) {
				synchronized(this) {
					mDirtyFlags = mDirtyFlags or 0x1L
				}
				return true
			}
		}
		return false
	}

	override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
		super.setLifecycleOwner(lifecycleOwner)
		toggle.setLifecycleOwner(lifecycleOwner)
	}

	override fun setFilter(`var`: CarDetailView?) {
		filter = `var`
		synchronized(this) {
			mDirtyFlags = mDirtyFlags or 0x80L
		}
		notifyPropertyChanged(3)
		requestRebind()
	}

	override fun setQuery(`var`: String?) {
		query = `var`
		synchronized(this) {
			mDirtyFlags = mDirtyFlags or 0x20L
		}
		notifyPropertyChanged(5)
		requestRebind()
	}

	override fun setSortOption(`var`: DashboardViewModel?) {
		sortOption = `var`
		synchronized(this) {
			mDirtyFlags = mDirtyFlags or 0x8L
		}
		notifyPropertyChanged(11)
		requestRebind()
	}

	override fun setEmpty(`var`: Boolean) {
		empty = `var`
		synchronized(this) {
			mDirtyFlags = mDirtyFlags or 0x2L
		}
		notifyPropertyChanged(12)
		requestRebind()
	}

	override fun setItems(`var`: List<*>?) {
		items = `var`
		synchronized(this) {
			mDirtyFlags = mDirtyFlags or 0x10L
		}
		notifyPropertyChanged(16)
		requestRebind()
	}

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        when (variableId) {
            BR.filter -> setFilter(variable as CarDetailView?)
            BR.query -> setQuery(variable as String?)
            BR.sortOption -> setSortOption(variable as DashboardViewModel?)
            // empty and selectedIndex must be non-null, since casting null to Boolean or Int
            // throws.
            BR.empty -> setEmpty(variable as Boolean)
            BR.items -> setItems(variable as List<*>?)
            BR.selectedIndex -> setSelectedIndex(variable as Int)
            BR.loading -> setLoading(variable as Boolean)
            else -> return false
        }
        return true
    }

	companion object {
		private val sIncludes: IncludedLayouts
		@JvmField
		val sViewsWithIds: SparseIntArray

		init {
			sIncludes = IncludedLayouts(9)
			// Slot 6, the frame, includes the loading layout, whose binding is stored in slot 7 as
			// the toggle.
			sIncludes.setIncludes(6, arrayOf<String?>("loading"),
					intArrayOf(7), intArrayOf(R.layout.loading))
			sViewsWithIds = SparseIntArray()
			// The divider view is mapped to slot 8.
			sViewsWithIds.put(R.id.divider, 8)
		}
	}

}
