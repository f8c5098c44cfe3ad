/*
 * Binds a list of CarView into CarItemBinding rows and runs a MenuClickListener when a row's
 * container is tapped. onCreateViewHolder also keeps a weak reference to the coordinator parent
 * found from the RecyclerView, and callbackRef reads and writes that same field. totalCars
 * likewise only reads and writes selectedPosition. The companion object holds a UiResourceProvider
 * that is fetched lazily from the Koin global context.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.auth.UiResourceProvider
import org.koin.core.context.GlobalContext
import app.R
import app.car2.CarView
import app.databinding.CarItemBinding
import app.util.findCoordinatorParent
import java.lang.ref.WeakReference

class CarListAdapter2 : RecyclerView.Adapter<SummaryViewHolder>() {

    var items : List<CarView>? = null

    var selectedPosition: Int? = null
    /**
     * A weak reference, so the adapter does not keep the parent view alive; it is overwritten each
     * time a holder is created.
     */
    var recyclerView: WeakReference<*>? = null

    /** The names CarListBinding2 sets these by: the number of cars, and the popup's parent. */
    var totalCars: Int?
        get() = selectedPosition
        set(value) {
            selectedPosition = value
        }
    var callbackRef: WeakReference<*>?
        get() = recyclerView
        set(value) {
            recyclerView = value
        }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: SummaryViewHolder, pos: Int) {
        // The car is read into a local first so the click listener captures this car object rather
        // than reading the list again when tapped.
        val carItem = items?.get(pos) ?: return
        holder.binding.apply {
            item = carItem
            executePendingBindings()
            // The listener is replaced on every bind, so a recycled row never opens the menu for
            // the car it showed earlier.
            carContainer.setOnClickListener {
                MenuClickListener(0, this@CarListAdapter2, carItem).onClick(it)
            }
        }
    }

   override fun onCreateViewHolder(parent: ViewGroup,
                                 viewType: Int): SummaryViewHolder {

       val root = LayoutInflater.from(parent.context)
       val binding = DataBindingUtil.inflate<CarItemBinding>(root,
                    R.layout.car_item, parent, false)
       recyclerView = WeakReference(parent.findCoordinatorParent())
       return SummaryViewHolder(this, binding)
   }

     companion object {
         /**
          * The lookup runs on the first read of value, so Koin must already be started by then;
          * later reads reuse the same instance.
          */
         val lazyCarFactory = lazy {
             GlobalContext.get().get<UiResourceProvider>()
          }
    }
}
