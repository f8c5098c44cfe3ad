/*
 * Binds one CarView to a car list row: name, detail title, avatar image, favorite badge and a
 * driving-status icon, colored by whether the car is active. Setting item, or calling setVariable
 * with BR.item, stores the car, sets dirty bit 1 and requests a rebind. invalidateAll sets bit 2
 * instead. executeBindings later takes and clears those bits under the lock and writes the views.
 * A row tap reaches onClick, which either reselects the current car or disconnects Bluetooth
 * before the new car is handled.
 */
package app.databinding

import com.prirotor.app.R
import app.car2.CarView
import com.prirotor.app.BR
import androidx.databinding.adapters.TextViewBindingAdapter
import app.messaging.setVisible
import app.messaging.setTintedDrawable
import androidx.databinding.ViewDataBinding
import android.util.SparseIntArray
import app.ui.RecyclerBindings
import app.car4.CarSelectCallback
import app.ui.ClickHandler
import app.ui.ClickListener

class CarItemBinding private constructor(root: android.view.View, bindings: Array<Any?>) : ProfileHeaderBinding(null, root, bindings[0] as androidx.constraintlayout.widget.ConstraintLayout, bindings[3] as android.widget.ImageView, bindings[1] as android.widget.ImageView, bindings[2] as com.google.android.material.imageview.ShapeableImageView, bindings[5] as android.widget.TextView, bindings[4] as android.widget.TextView), ClickHandler {
    /**
     * Attached to the row only when bit 2 is dirty; its id 1 is the sourceId that onClick
     * receives.
     */
    @JvmField
    val clickListener: ClickListener
    /**
     * Bit 1 means a new car and bit 2 a full refresh; the initial -1 is replaced by 2 when init
     * calls invalidateAll.
     */
    @JvmField
    var dirtyFlags: Long = -1

    /** The row's menu button (slot 6, R.id.car_arrow): CarListAdapter2 opens the car's menu from it. */
    @JvmField
    val carContainer: android.view.View = bindings[6] as android.view.View

    /** The bound car: the binding's item variable. */
    var item: CarView?
        get() = profile
        set(value) {
            // Routed through setVariable so the dirty bit and the rebind request happen, not only
            // the field assignment.
            setVariable(BR.item, value)
        }

    /**
     * mapBindings fills 8 slots: 0–5 become the superclass views, 6 comes from indexMap's
     * R.id.car_arrow and 7 from the guideline id.
     */
    constructor(root: android.view.View) : this(root, ViewDataBinding.mapBindings(null, root, 8, null, indexMap))

    init {
        // Clears the tags that mapBindings used to locate each view.
        rootLayout.setTag(null)
        badgeIcon.setTag(null)
        statusIcon.setTag(null)
        avatarImage.setTag(null)
        nameText.setTag(null)
        detailText.setTag(null)
        setRootTag(root)
        clickListener = ClickListener(this, 1)
        invalidateAll()
    }

    override fun onClick(sourceId: Int) {
        // Does nothing unless both a bound car and its listener exist.
        val value = profile
        if (value != null) {
            val value2 = value.listener
            if (value2 != null) {
                // Raised before the branch below, so it covers both the reselect path and the
                // disconnect path.
                value2.loading.set(true)
                val selectedId = value2.settingsProvider.selectedCarId
                // The car is already the selected one, so no reload is needed
                if (selectedId != null && selectedId == value.id) {
                    value2.selectCar(value, null)
                    return
                }
                // Any other car, including the case where no car is selected yet, first
                // disconnects Bluetooth; the callback holds the listener and the chosen car and is
                // handed to disconnect.
                val callback = CarSelectCallback(value2, value, 4)
                value2.bluetoothProvider.disconnect(false, callback::invoke)
            }
        }
    }

    override fun executeBindings() {
        // Takes and clears the flags in one locked step, so a change that arrives while the views
        // are being written sets fresh bits for the next pass.
        var dirty = synchronized(this) {
            val flags = dirtyFlags
            dirtyFlags = 0L
            flags
        }
        val value = profile
        var name: String? = null
        val carDirty = dirty and 3L
        var favorite = false
        var nameColor = 0
        var statusTint = 0
        var visibility = false
        var fallbackImageId: Int? = null
        var title: String? = null
        var imageUrl: String? = null
        var titleColor = 0
        // Mask 3 covers both a new car and a full refresh. With a null car the defaults stay:
        // texts cleared, badge hidden, name hidden and every color taken from the inactive branch.
        if (carDirty != 0L) {
            var active = false
            if (value != null) {
                imageUrl = value.imageUrl
                title = value.title
                name = value.name
                favorite = value.favorite
                fallbackImageId = value.fallbackImageId
                active = value.active
            }
            if (carDirty != 0L) {
                dirty = dirty or if (active) 168L else 84L
            }
            visibility = name != null
            val nameView = nameText
            // Example: active true gives colorAccent for the name, status tint and detail; active
            // false gives greyLight for the name and grey for the other two.
            nameColor = if (active) ViewDataBinding.getColorFromResource(nameView, R.color.colorAccent) else ViewDataBinding.getColorFromResource(nameView, R.color.greyLight)
            // Unlike the two text colors, this stays a color resource id because setTintedDrawable
            // is given the id, not a resolved color.
            statusTint = if (active) R.color.colorAccent else R.color.grey
            titleColor = if (active) ViewDataBinding.getColorFromResource(detailText, R.color.colorAccent) else ViewDataBinding.getColorFromResource(detailText, R.color.grey)
        }
        // Only a full refresh attaches the click listener; a new car alone keeps the listener
        // already set.
        if ((dirty and 2L) != 0L) {
            rootLayout.setOnClickListener(clickListener)
        }
        if ((dirty and 3L) != 0L) {
            badgeIcon.setVisible(favorite)
            statusIcon.setTintedDrawable(R.drawable.ic_driving, statusTint)
            RecyclerBindings.loadImageIntoView(avatarImage, imageUrl, null, fallbackImageId, null, true)
            TextViewBindingAdapter.setText(nameText, name)
            nameText.setTextColor(nameColor)
            // The name view is hidden when the car has no name.
            nameText.setVisible(visibility)
            TextViewBindingAdapter.setText(detailText, title)
            detailText.setTextColor(titleColor)
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (dirtyFlags == 0L) return false
        }
        return true
    }

    override fun invalidateAll() {
        synchronized(this) { dirtyFlags = 2L }
        requestRebind()
    }

    /**
     * Always false: this binding registers no observable fields, so only setVariable and
     * invalidateAll mark it dirty.
     */
    override fun onFieldChange(localFieldId: Int, source: Any?, fieldId: Int): Boolean = false

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        // Any other variable id is declined with false and changes nothing.
        if (BR.item == variableId) {
            profile = variable as CarView?
            synchronized(this) { dirtyFlags = dirtyFlags or 0x1L }
            notifyPropertyChanged(BR.item)
            requestRebind()
            return true
        }
        return false
    }

    companion object {
        /**
         * Views that have ids but no binding tag: the arrow maps to slot 6 and the guideline to
         * slot 7.
         */
        @JvmField
        val indexMap = SparseIntArray().apply { put(R.id.car_arrow, 6); put(R.id.car_item_guideline, 7) }
    }
}
