/*
 * RecyclerView adapter for a settings-style list of WeakViewItem entries. A TextItem gets view
 * type 1 and a header layout, an ActionButton gets type 2 and a toggle layout, and anything else
 * gets type 3 and a text-input layout. Binding casts each holder to BindingViewHolder, so every
 * holder created here must be one, or the cast throws.
 */
package app.ui.list

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.InputFieldBinding
import app.databinding.SwitchItemBinding
import app.databinding.TitleTextBinding
import app.ui2.ActionButton
import app.ui2.TextItem
import app.ui2.WeakViewItem
import com.prirotor.app.R

class CarListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list shows as an empty list, because getItemCount returns 0.
     */
    var items: List<WeakViewItem>? = null

    companion object {
        /**
         * Built once, on first access. The synchronized mode makes concurrent first reads share a
         * single instance.
         */
        @JvmField
        val DIFF_LAZY = lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            DiffLazyInitializer(Config(1), 2)
        )
    }

    override fun getItemCount(): Int {
        return this.items?.size ?: 0
    }

    /**
     * A null items list gives a null item, which falls through to type 3.
     */
    override fun getItemViewType(i: Int): Int {
        val item = this.items?.get(i)
        return if (item is TextItem) {
            1
        } else if (item is ActionButton) {
            2
        } else {
            3
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val bindingViewHolder = holder as BindingViewHolder
        val itemObj = this.items?.get(i)
        // A null list leaves the holder unbound, so a recycled row keeps its previous content.
        if (itemObj != null) {
            getItemCount()
            bindingViewHolder.bind(itemObj, i)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        // The mapping must match getItemViewType: 1 gives a header, 2 gives a toggle, and any
        // other type, 3 included, gives a text input.
        return if (i == 1) {
            val inflate = DataBindingUtil.inflate<TitleTextBinding>(inflater, R.layout.settings_header_item, viewGroup, false)
            // The binding is assigned after construction, so it is set before the holder is
            // returned for binding.
            RowViewHolder(inflate).apply { binding = inflate }
        } else if (i != 2) {
            val inflate2 = DataBindingUtil.inflate<InputFieldBinding>(inflater, R.layout.settings_text_item, viewGroup, false)
            SettingViewHolder(this, inflate2)
        } else {
            val inflate3 = DataBindingUtil.inflate<SwitchItemBinding>(inflater, R.layout.settings_toggle_item, viewGroup, false)
            SettingViewHolder(this, inflate3)
        }
    }
}
