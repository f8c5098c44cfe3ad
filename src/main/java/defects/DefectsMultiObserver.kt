/*
 * Observes a LiveData value and, for type 0, opens the new defect form in a custom tab from the
 * fragment's activity; every other type leaves the value unused.
 */
package defects

import androidx.lifecycle.Observer
import com.prirotor.app.app.MainActivity
import com.prirotor.app.screen.defects.DefectsFragment
import app.parcel.ParcelWriter

class DefectsMultiObserver(
    val type: Int,
    val target: Any,
    val source: Any
) : Observer<Any?>
{
    override fun onChanged(value: Any?)
    {
        when (type)
        {
            0 ->
            {
                val url = value as String?
                val mainActivity = (target as DefectsFragment).mainActivity
                // Without an attached activity the value is dropped.
                if (mainActivity != null)
                {
                    // A null url falls back to one built from the view model's current car id.
                    val buildedUrl = url ?: ParcelWriter.buildUrl(
                        (source as DefectsViewModel).carIdState.value,
                        "https://portal.example/deficiency/new?idCar="
                    )
                    MainActivity.openCustomTab(mainActivity, buildedUrl)
                }
            }

            // Kinds 1 (authorization), 2 (reservation links) and any other (forward once) have no
            // callers here: DefectsMultiObserverKinds, not built.
        }
    }
}
