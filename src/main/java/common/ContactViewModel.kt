package common

import android.os.Parcelable
import app.base.BaseViewModel
import models.EmptyModel

/** The contact screen shows only its layout (the vendor's e-mail and phone); it keeps nothing. */
class ContactViewModel : BaseViewModel() {
    override fun saveState(): Parcelable = EmptyModel()
}
