/*
 * Keeps the shown gallery in an observable field seeded from the restored GalleryWrapper.
 * saveState packs the field's current value into a new wrapper, so a null gallery is saved as
 * null.
 */
package app.gallery.args

import android.os.Parcelable
import app.auth.AuthorizationProvider
import app.auth.StringResolver
import app.base.BaseViewModel
import app.media.AccountRepository
import app.observable.ObservableField
import app.selection.CarSelectionListener

class GalleryViewModel(repository: AccountRepository, authorizationProvider: AuthorizationProvider, localization: StringResolver,
        uiState: GalleryWrapper
) : BaseViewModel()  {
    val stateHolder = ObservableField(uiState.gallery)
    val store = CarSelectionListener()
     override fun saveState(): Parcelable = GalleryWrapper(stateHolder.value)
}
