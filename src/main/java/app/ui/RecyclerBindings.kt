/*
 * Static binding functions that push values into RecyclerViews, an AutoCompleteTextView and an
 * ImageView. Each list binder installs a layout manager only when none is set, then either creates
 * the matching adapter type with the items or reuses the existing one, swapping its items and
 * calling notifyDataSetChanged. The two diffing binders return early when listsEqual finds the old
 * and new lists equal. The image loader keeps url, placeholder and error in view tags, so
 * rebinding the same values does not restart a Glide load.
 */
package app.ui

import app.selection.ItemSelectionListener
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.AuthorizationProvider
import app.drawable.AppUtils
import app.logging.AppLogger
import app.ui.list.AttributeAdapter
import app.ui.list.CarListAdapter
import app.ui.list.DetailListAdapter
import app.ui.list.ModeListAdapter
import app.ui.list.PopupMode
import app.ui.list.ReservationAdapter
import app.util.listsEqual
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.prirotor.app.R
import app.defects.DefectItem
import app.popup.PopupMenuEntry
import app.popup.PopupMenuItem
import app.ui2.WeakViewItem
import com.prirotor.app.entity.reservation.Reservation

object RecyclerBindings {

    @JvmStatic
    fun bindRecyclerItems(view: RecyclerView, items: List<Any>?) {
        // The list as the adapter holds it (the layouts hand their lists over untyped; a car without
        // defects gives a read-only empty list).
        @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val items = (items as List<DefectItem>?)?.toMutableList()
        // An existing layout manager is kept, whether set in the layout or by an earlier call, and
        // a RecyclerView with no manager shows no rows.
        if (view.layoutManager == null) {
            view.layoutManager = LinearLayoutManager(view.context)
        }

        val adapter = view.adapter
        // Any other adapter type, or none, is replaced by a new adapter. A reused adapter is
        // refreshed in full with no diff, so every visible row rebinds.
        if (adapter !is DetailListAdapter) {
            val newAdapter = DetailListAdapter()
            // A freshly attached adapter needs no notify call, because setting it triggers a full
            // layout.
            newAdapter.items = items
            view.adapter = newAdapter
        } else {
            adapter.items = items
            adapter.notifyDataSetChanged()
        }
    }

    @JvmStatic
    fun bindRecyclerItemsDiffing(view: RecyclerView, items: List<Any>?) {
        // The cast is unchecked, so elements are not checked here. Elements of another type fail
        // only when the adapter reads them.
        @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val items = items as MutableList<PopupMenuItem>?
        if (view.layoutManager == null) {
            view.layoutManager = LinearLayoutManager(view.context)
        }

        val adapter = view.adapter
        if (adapter !is AttributeAdapter) {
            val newAdapter = AttributeAdapter()
            newAdapter.items = items

            view.adapter = newAdapter
        } else {
            val newItems = items
            val oldItems = adapter.items

            // When the lists are equal, the early return skips the refresh and any later steps.
            if (!listsEqual(newItems, oldItems)) {
                adapter.items = newItems
                adapter.notifyDataSetChanged()
            }else{
                return
            }
        }

        // This binding has no animate flag, so the animation below never runs
        val animate: Boolean? = null
        if(animate == true && items!=null) {
            // Animate items if necessary
            Handler(Looper.getMainLooper()).post {
                view.scheduleLayoutAnimation()
            }
        }
    }

    @JvmStatic
    fun bindCompactRecyclerItems(view: RecyclerView, items: List<Any>?) {
        @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val items = items as MutableList<Reservation>?
        if (view.layoutManager == null) {
            view.layoutManager = LinearLayoutManager(view.context)
        }

        val adapter = view.adapter
        if (adapter !is ReservationAdapter) {
            val newAdapter = ReservationAdapter()
            newAdapter.items = items
            view.adapter = newAdapter
        } else {
            adapter.items = items
            adapter.notifyDataSetChanged()
        }
    }

    @JvmStatic
    fun bindGridRecyclerItems(view: RecyclerView, items: List<Any>?) {
        @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val items = items as List<WeakViewItem>?
        if (view.layoutManager == null) {
            // Like the other binders, this one installs a linear manager.
            view.layoutManager = LinearLayoutManager(view.context)
        }

        val adapter = view.adapter
        if (adapter !is CarListAdapter) {
            val newAdapter = CarListAdapter()
            newAdapter.items = items
            view.adapter = newAdapter
        } else {
            adapter.items = items
            adapter.notifyDataSetChanged()
        }
    }

    @JvmStatic
    fun bindSpinnerItemsToTextView(
        view: AutoCompleteTextView,
        data: ArrayList<Any>?,
        spinnerSelection: Int?,
        itemListener: ItemSelectionListener?
    ) {
        // Each call logs the whole data list, so long lists give long log lines.
        AppLogger.log("bindSpinnerItemsToTextView - view: $view, data: $data, spinnerSelection: $spinnerSelection, itemListener: $itemListener")
        if(data!=null) {
            // Create an ArrayAdapter for the AutoCompleteTextView
            val adapter = ArrayAdapter(view.context, R.layout.simple_dropdown_item, data)
            view.setAdapter(adapter)

            // Set OnItemClickListener to handle item selection
            view.onItemClickListener = ItemClickListener (itemListener)

            // Sets the text of the highlighted row's TextView to white.
            view.onItemSelectedListener = SpinnerColorListener()


            data.let {
                // Ensure spinnerSelection is not null and within valid range
                if (spinnerSelection != null && data.size > spinnerSelection ) {
                    try {
                        val typedText = data[spinnerSelection]
                        // The element must be a CharSequence, or the cast throws and is logged.
                        // Passing false skips filtering, so no dropdown opens.
                        view.setText(typedText as CharSequence, false) // Set the text without triggering dropdown
                    } catch (e: Throwable) {
                        AppLogger.logError(e, "Failed to pre-select TextView spinner items")
                    }
                }
            }
        } else {
            // Null data clears the adapter and the click listener, but the item-selected listener
            // from an earlier bind stays set.
            view.setAdapter(null)
            view.onItemClickListener = null
        }
    }

    @JvmStatic
    fun bindFlexRecyclerItems(
        view: RecyclerView,
        items: List<Any>?,
        animate: Boolean?,
        mode: PopupMode?,
        flex: Boolean?
    ) {
        @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val items = items as MutableList<PopupMenuEntry>?
        // Set proper layout manager first
        if (view.layoutManager == null) {
            // flex is read only when no manager exists yet. A later bind with a different flex
            // value keeps the first manager.
            if (flex == true) {
                val layoutManager = FlexboxLayoutManager(view.context)
                // COLUMN stacks the flex items vertically.
                layoutManager.flexDirection = FlexDirection.COLUMN
                view.layoutManager = layoutManager
            } else {
                view.layoutManager = LinearLayoutManager(view.context)
            }
        }

        val adapter = view.adapter
        // A null mode counts as Popup, so binding null after Popup keeps the adapter.
        val newMode = mode ?: PopupMode.Popup

        // Detect mode change, recreate adapter if changed
        if (adapter !is ModeListAdapter || adapter.mode != newMode) {
            view.adapter = ModeListAdapter(items, newMode)
        } else {
            val newItems = items
            val oldItems = adapter.items
            if (!listsEqual(newItems, oldItems)) {
                adapter.items = newItems
                adapter.notifyDataSetChanged()
            } else {
                // Returning here skips the animation, so it runs only for a new adapter or changed
                // items.
                return
            }
        }

        // Animate Recycler if items changed and animate enabled
        if (animate == true && items != null) {
            // Posting runs the animation after this binding call returns, once the adapter change
            // has been applied.
            Handler(Looper.getMainLooper()).post {
                view.scheduleLayoutAnimation()
            }
        }
    }

    @JvmStatic
    fun loadImageIntoView(view: ImageView,
                          imageUrl: String?,
                          placeholder: Int?,
                          error: Int?,
                          crop: Boolean?,
                          resize: Boolean?) {

        // != compares the tags with equals. Only url, placeholder and error are stored, so a bind
        // that changes only crop or resize does not reload.
        if (view.getTag(R.id.bind_image_url) != imageUrl  ||
                view.getTag(R.id.bind_placeholder_res) != placeholder ||
                view.getTag(R.id.bind_error_res) != error) {
            view.setTag(R.id.bind_image_url, imageUrl)
            view.setTag(R.id.bind_placeholder_res, placeholder)
            view.setTag(R.id.bind_error_res, error)

            var placeholderDrawable: Drawable? = if (placeholder != null) AppUtils.getDrawable(view.context, placeholder) else null

            var errorDrawable = if (error != null) AppUtils.getDrawable(view.context, error) else null
            // With no error drawable, the placeholder doubles as the error image. For example,
            // error = null and placeholder = a resource id loads that resource for both.
            if(errorDrawable == null && placeholder!=null) {
                errorDrawable = AppUtils.getDrawable(view.context, placeholder)
            }

            when (imageUrl) {
                null -> {
                    // No URL: show the error drawable
                    Glide.with(view.context).`as`(Drawable::class.java).load(errorDrawable).dontAnimate().into(view)
                }

                else -> {
                    val builder = LazyHeaders.Builder()
                    // The header is read on each load. GlideUrl keys its cache by the URL string
                    // alone, so the header does not change which cached image is found.
                    AuthorizationProvider.authorizationHeader?.let {
                        builder.addHeader("Authorization", it)
                    }

                    val glideUrl = GlideUrl(imageUrl, builder.build())


                    // RESOURCE keeps only the decoded, transformed image on disk, not the original
                    // download.
                    var request = Glide.with(view.context).`as`(Drawable::class.java).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(false)
                        .placeholder(placeholderDrawable).error(errorDrawable).fallback(errorDrawable)
                    // crop wins over resize; when both are false or null, no transformation is
                    // applied.
                    if(crop == true) {
                        request = request.centerCrop()
                    } else if(resize == true) {
                        request = request.fitCenter()
                    }

                    // dontAnimate drops Glide's default transition, so the image replaces the
                    // placeholder at once.
                    request.dontAnimate().into(view)
                }
            }
        }
    }

}
