package app.databinding

import V.q
import android.util.SparseIntArray
import app.ui.RecyclerBindings
import app.car4.CarSelectCallback
import app.messaging.MiscUtils
import app.messaging.UiUtils
import app.ui.ClickHandler
import app.ui.ClickListener

/**
 * Binds one car row. Slots 0–5 are cast to the view fields, and one click listener with id 1
 * covers the whole row.
 */
class CarItemBinding private constructor(root: android.view.View, bindings: Array<Any?>) : ProfileHeaderBinding(null, root, bindings[0] as androidx.constraintlayout.widget.ConstraintLayout, bindings[3] as android.widget.ImageView, bindings[1] as android.widget.ImageView, bindings[2] as com.google.android.material.imageview.ShapeableImageView, bindings[5] as android.widget.TextView, bindings[4] as android.widget.TextView), ClickHandler {
    @JvmField
    val clickListener: ClickListener
    @JvmField
    var dirtyFlags: Long = -1

    /**
     * Allocates 8 slots. indexMap puts two view ids at slots 6 and 7.
     */
    constructor(root: android.view.View) : this(root, q.m(root, 8, null, indexMap))

    init {
        rootLayout.setTag(null)
        badgeIcon.setTag(null)
        statusIcon.setTag(null)
        avatarImage.setTag(null)
        nameText.setTag(null)
        detailText.setTag(null)
        s(root)
        clickListener = ClickListener(this, 1)
        k()
    }

    /**
     * Loading is raised before either branch. If there is no profile or no listener, nothing
     * happens.
     */
    override fun onClick(sourceId: Int) {
        val value = profile
        if (value != null) {
            val value2 = value.listener
            if (value2 != null) {
                value2.loading.e(true)
                val selectedId = value2.preferences.getSelectedCarId()
                // The car is already the selected one, so no reload is needed
                if (selectedId != null && selectedId == value.id) {
                    value2.selectCar(value, null)
                    return
                }
                val callback = CarSelectCallback(value2, value, 4)
                value2.repository.load(false, callback)
            }
        }
    }

    override fun e() {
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
            // The name view is hidden only when name is null.
            visibility = name != null
            val nameView = nameText
            // Text colors are resolved against each view for setTextColor. statusTint stays a
            // resource id because setTintedDrawable receives it unresolved.
            nameColor = if (active) q.h(2131034207, nameView) else q.h(2131034281, nameView)
            statusTint = if (active) 2131034207 else 2131034265
            titleColor = if (active) q.h(2131034207, detailText) else q.h(2131034265, detailText)
        }
        // Bit 2 is set only by k(), so the row listener is attached once.
        if ((dirty and 2L) != 0L) {
            rootLayout.setOnClickListener(clickListener)
        }
        if ((dirty and 3L) != 0L) {
            UiUtils.setVisible(badgeIcon, favorite)
            UiUtils.setTintedDrawable(statusIcon, 2131165410, statusTint)
            RecyclerBindings.loadImageIntoView(avatarImage, imageUrl, null, fallbackImageId, null, true)
            MiscUtils.setText(nameText, name)
            nameText.setTextColor(nameColor)
            UiUtils.setVisible(nameText, visibility)
            MiscUtils.setText(detailText, title)
            detailText.setTextColor(titleColor)
        }
    }

    override fun i(): Boolean {
        synchronized(this) {
            if (dirtyFlags == 0L) return false
        }
        return true
    }

    /**
     * Overwrites pending bits with 2L. Mask 3 includes bit 2, so this pass also binds every field.
     */
    override fun k() {
        synchronized(this) { dirtyFlags = 2L }
        p()
    }

    override fun n(localFieldId: Int, fieldId: Int, source: Any?): Boolean = false

    companion object {
        @JvmField
        val indexMap = SparseIntArray().apply { put(2131230878, 6); put(2131230934, 7) }
    }
}
