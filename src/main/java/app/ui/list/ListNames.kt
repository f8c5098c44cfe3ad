package app.ui.list

import android.view.View
import android.view.ViewParent
import androidx.databinding.ViewDataBinding
import app.ble.BleConnectionController
import app.databinding.ItemDetailBinding2
import app.databinding.ListItemBinding
import app.profile.ProfileModel
import com.prirotor.app.entity.favorites.FavoriteModel
import com.prirotor.app.entity.menu.MenuLinkModel
import databinding.SwitchItemBinding

/*
 * The names the list code calls these by: on a binding e is its root view, d notifies a changed
 * variable, p asks for a rebind (invalidateAll, the public way) and g runs the pending bindings;
 * dirtyFlags / item are the bindings' pending bits and bound item under their generated names.
 */

internal val ViewDataBinding.e: View
    get() = root

internal fun ViewDataBinding.d(fieldId: Int) = notifyPropertyChanged(fieldId)

internal fun ViewDataBinding.p() = invalidateAll()

internal fun ViewDataBinding.g() = executePendingBindings()

internal var ListItemBinding.dirtyFlags: Long
    get() = mDirtyFlags
    set(value) {
        mDirtyFlags = value
    }

internal var ItemDetailBinding2.dirtyFlags: Long
    get() = pendingFlags
    set(value) {
        pendingFlags = value
    }

internal var SwitchItemBinding.dirtyFlags: Long
    get() = pendingFlags
    set(value) {
        pendingFlags = value
    }

internal var SwitchItemBinding.item: ProfileModel?
    get() = profile
    set(value) {
        profile = value
    }

internal fun <T> Lazy<T>.getValue(): T = value

internal fun View.findCoordinatorParent(): ViewParent? = app.util.findCoordinatorParent(this)

private typealias FavoriteRow = FavoriteModel

/** A favourite by the flag name the row menu gives it. */
internal fun FavoriteModel(entityType: String, entityId: Long, isFavorite: Boolean) =
    FavoriteRow(entityType = entityType, entityId = entityId, favorite = isFavorite)

internal var FavoriteModel.isFavorite: Boolean
    get() = favorite
    set(value) {
        favorite = value
    }

internal val MenuLinkModel.title: String?
    get() = name

/** Runs the action once the box of the current car is let go (a menu entry for another car). */
internal fun BleConnectionController.enqueue(stopService: Boolean, action: Function0<*>) = disconnect(stopService) { action.invoke() }
