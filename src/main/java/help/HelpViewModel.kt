package help

import android.os.Parcelable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.car2.RequestRunner
import app.cars.RestCallbackHandler
import app.core.Localization
import app.media.AccountRepository
import app.popup.PopupMenuEntry
import app.popup.PopupMenuItem
import app.repository.RefreshAction
import app.selection.ItemSelectListener
import app.util.ViewModelEvent
import app.util.observe
import com.prirotor.app.R
import com.prirotor.app.entity.menu.MenuLinkModel
import menu.MenuLinkList
import java.io.IOException

/**
 * The help screen (Koin definition ProviderDefinitions 4): the manual links of GET manual/link
 * (answered through RestCallbackHandler 1 into [links]) as the rows of [itemsLiveData]; a tapped
 * row hands its URL to [menuLinks], which the screen opens in a custom tab. A pull reloads them.
 */
class HelpViewModel(
    val repository: AccountRepository,
    val localization: Localization,
    state: MenuLinkList,
) : BaseViewModel() {

    @JvmField val links = ObservableField<List<*>?>(state.links)
    @JvmField val loading = ObservableBoolean(false)
    @JvmField val refreshingState: ObservableBoolean = loading

    @JvmField val itemsLiveData = MutableLiveData<List<PopupMenuEntry>?>()
    /** A second group of rows; the server's manual links all go to the first. */
    @JvmField val recentLiveData = MutableLiveData<List<PopupMenuEntry>?>()

    /** The toolbar's icon: the screen closes. */
    @JvmField val clickEvent = ViewModelEvent<Unit>()
    val closeEvent: ViewModelEvent<Unit>
        get() = clickEvent

    val menuLinks = ViewModelEvent<String>()
    val errorEvent = ErrorEvent(localization)

    init {
        observe(links) { showLinks(it) }
        if (state.links == null) load() else showLinks(state.links)
    }

    fun load() {
        loading.set(true)
        RequestRunner(repository.service, repository.dispatcher).execute(
            request = RefreshAction(repository, 1),
            callback = RestCallbackHandler(this, 1),
        )
    }

    override fun refresh() = load()

    private fun showLinks(list: List<*>?) {
        itemsLiveData.postValue(list?.filterIsInstance<MenuLinkModel>()?.map { link ->
            PopupMenuItem(link.name, OpenLinkListener(this), link, icon = R.drawable.ic_link)
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun saveState(): Parcelable = MenuLinkList(links.get()?.filterIsInstance<MenuLinkModel>())

    /** A tapped manual link: its URL goes to the screen. */
    class OpenLinkListener(val viewModel: HelpViewModel) : ItemSelectListener {
        override fun onItemSelected(item: PopupMenuItem) {
            (item.payload as? MenuLinkModel)?.url?.let { viewModel.menuLinks.post(it) }
        }
    }

    /** The message of a failed load for the screen's toast; a connection failure gets the app's text. */
    class ErrorEvent(val localization: Localization) : MutableLiveData<CharSequence>() {
        fun postValue(e: Throwable) = postValue(
            if (e is IOException || e.message == null) localization.getText(R.string.label_network_error) else e.message
        )

        /** The same, under the name RestCallbackHandler posts a failure by. */
        fun k(e: Throwable) = postValue(e)
    }
}
