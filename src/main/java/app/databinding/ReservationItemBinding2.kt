/*
 * Binds one Reservation to a list row: title, optional subtitle, price, status and a logo image,
 * plus an edit button and a chevron icon. setVariable with BR.item stores the reservation, sets
 * dirty bit 1 and requests a rebind. invalidateAll sets bit 2, which additionally attaches both
 * click listeners and the icons. executeBindings clears the bits under the lock and writes only
 * the groups those bits select. A row tap reloads the reservation through its view model's
 * repository, while the edit button passes the reservation to the view model's select event.
 */
package app.databinding

import com.prirotor.app.R
import com.prirotor.app.entity.reservation.Reservation
import com.prirotor.app.BR
import androidx.databinding.adapters.TextViewBindingAdapter
import app.messaging.setVisible
import app.messaging.setTintedDrawable
import androidx.databinding.ViewDataBinding
import android.util.SparseIntArray
import app.ui.RecyclerBindings
import app.reservation.StatusCallback
import app.ui.ClickHandler
import app.ui.ClickListener

class ReservationItemBinding2 private constructor(root: android.view.View, bindings: Array<Any?>) : ReservationItemBinding(null, root, bindings[2] as android.widget.TextView, bindings[0] as androidx.constraintlayout.widget.ConstraintLayout, bindings[3] as android.widget.TextView, bindings[5] as android.widget.ImageButton, bindings[4] as android.widget.ImageView, bindings[1] as com.google.android.material.imageview.ShapeableImageView, bindings[7] as android.widget.TextView, bindings[6] as android.widget.TextView), ClickHandler {
    /**
     * Handles taps on the whole row; its id 1 selects the first branch of onClick.
     */
    @JvmField
    val clickListener1: ClickListener
    /**
     * Handles taps on the edit button; its id 2 selects the second branch of onClick.
     */
    @JvmField
    val clickListener2: ClickListener
    /**
     * Bit 1 marks a new reservation and bit 2 a full refresh; init's invalidateAll replaces the
     * initial -1 with 2.
     */
    @JvmField
    var dirtyFlags: Long = -1

    /**
     * Ten slots: 0–7 are the tagged views handed to the superclass, and 8–9 come from indexMap's
     * divider and guideline ids.
     */
    constructor(root: android.view.View) : this(root, ViewDataBinding.mapBindings(null, root, 10, null, indexMap))

    init {
        // Clears the tags that mapBindings used to find each view.
        titleText.setTag(null)
        itemLayout.setTag(null)
        subtitleText.setTag(null)
        menuButton.setTag(null)
        thumbnail.setTag(null)
        logoImage.setTag(null)
        priceText.setTag(null)
        statusText.setTag(null)
        setRootTag(root)
        clickListener1 = ClickListener(this, 1)
        clickListener2 = ClickListener(this, 2)
        invalidateAll()
    }

    override fun onClick(sourceId: Int) {
        when (sourceId) {
            // Row tap: needs a reservation, its view model and a non-null id. Otherwise nothing
            // happens and loading is left unchanged.
            1 -> {
                val value = reservation
                if (value != null) {
                    val value2 = value.viewModel
                    if (value2 != null) {
                        val value3 = value.id
                        if (value3 != null) {
                            val reservationId = value3.toLong()
                            // Loading is raised before the request starts; StatusCallback receives
                            // the same view model and id that are passed to the fetch.
                            value2.loading.set(true)
                            val callback = StatusCallback(value2, reservationId)
                            value2.repository.fetchReservation(reservationId, callback, true)
                        }
                    }
                }
            }
            // Edit button tap: no loading state is set here; the whole reservation goes to
            // selectEvent.
            2 -> {
                val value = reservation
                if (value != null) {
                    val value2 = value.viewModel
                    if (value2 != null) {
                        value2.selectEvent.selectReservation(value)
                    }
                }
            }
        }
    }

    override fun executeBindings() {
        // Reads and clears the flags under the lock, so changes that arrive during this pass are
        // kept for the next one.
        val dirty = synchronized(this) {
            val flags = dirtyFlags
            dirtyFlags = 0L
            flags
        }
        val value = reservation
        var visibility = false
        var imageUrl: String? = null
        var subtitle: String? = null
        var price: String? = null
        var fallbackImageId: Int? = null
        var title: String? = null
        var status: String? = null
        // Bits 1 and 2 both rewrite all texts and the logo. With a null reservation the texts are
        // cleared and the subtitle view is hidden.
        val value16 = 3L and dirty
        if (value16 != 0L) {
            if (value != null) {
                imageUrl = value.imageUrl
                subtitle = value.subtitle
                price = value.price
                fallbackImageId = value.fallbackImageId
                title = value.title
                status = value.status
            }
            // The subtitle view is shown only when the subtitle is non-null.
            if (subtitle != null) {
                visibility = true
            }
        }
        if (value16 != 0L) {
            TextViewBindingAdapter.setText(titleText, title)
            TextViewBindingAdapter.setText(subtitleText, subtitle)
            subtitleText.setVisible(visibility)
            // fallbackImageId is passed along with the URL into the shared image loader.
            RecyclerBindings.loadImageIntoView(logoImage, imageUrl, null, fallbackImageId, null, true)
            TextViewBindingAdapter.setText(priceText, price)
            TextViewBindingAdapter.setText(statusText, status)
        }
        // Listeners and icons are set only on the first binding pass
        if ((dirty and 2L) != 0L) {
            itemLayout.setOnClickListener(clickListener1)
            menuButton.setOnClickListener(clickListener2)
            // The edit icon gets no tint, while the chevron is tinted greyLight.
            menuButton.setTintedDrawable(R.drawable.ic_edit, null)
            thumbnail.setTintedDrawable(R.drawable.ic_chevron, R.color.greyLight)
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
     * Returns false because nothing observable is registered; only setVariable and invalidateAll
     * mark this binding dirty.
     */
    override fun onFieldChange(localFieldId: Int, source: Any?, fieldId: Int): Boolean = false

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        // Only BR.item is accepted; other ids return false and change nothing.
        if (BR.item == variableId) {
            reservation = variable as Reservation?
            synchronized(this) { dirtyFlags = dirtyFlags or 0x1L }
            notifyPropertyChanged(BR.item)
            requestRebind()
            return true
        }
        return false
    }

    companion object {
        /**
         * Views that have ids but no binding tag: the divider maps to slot 8 and the guideline to
         * slot 9.
         */
        @JvmField
        val indexMap = SparseIntArray().apply { put(R.id.reservation_divider, 8); put(R.id.reservation_guideline, 9) }
    }
}
