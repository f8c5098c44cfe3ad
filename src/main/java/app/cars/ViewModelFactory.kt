/*
 * Produces the view model of one screen. The id picks a branch; ownerProducer is cast, not
 * invoked, to the matching owner type to reach the fragment whose viewModelStore will hold the
 * model. The fragment is cast to the screen's fragment class to supply default creation extras and
 * a scope, and factoryProducer is cast to the parameter supplier. Those four values and the view
 * model class go to HexDigits.createViewModel. Branches 0 to 9 expect a SwitchedLambda and the
 * rest a DeferredSupplier; a wrong owner, fragment or supplier type fails with a
 * ClassCastException.
 */
package app.cars

import androidx.fragment.app.Fragment
import app.about.AboutViewModel
import app.car.edit.ArgumentsProvider
import app.car.edit.CarDetailViewModel
import app.car4.CarSettingsOwner
import app.car4.CarSettingsViewModel
import app.common.FragmentHolder
import app.auth.DeferredSupplier
import app.callbacks.DashboardArgumentsProvider
import app.callbacks.DashboardViewModel
import defects.DefectsOwner
import defects.DefectsViewModel
import app.di.ViewModelOwnerHelper
import app.gallery.GalleryOwner
import app.gallery.GalleryViewModel
import app.help.HelpViewModel
import app.inspect.InspectOwner
import app.inspect.PhotoViewModel
import login.LoginViewModel
import app.ui.navigation.DetailViewModel
import app.reservation.ReservationViewModel
import app.support.HexDigits
import app.talvevan.ContentFragment
import app.talvevan.TalveVanViewModel
import com.prirotor.app.screen.about.AboutFragment
import com.prirotor.app.screen.carDetail.CarDetailFragment
import com.prirotor.app.screen.carSettings.CarSettingsFragment
import com.prirotor.app.screen.cars.CarsFragment
import com.prirotor.app.screen.dashboard.DashboardFragment
import com.prirotor.app.screen.defects.DefectsFragment
import com.prirotor.app.screen.gallery.GalleryFragment
import com.prirotor.app.screen.help.HelpFragment
import com.prirotor.app.screen.inspect.InspectFragment
import com.prirotor.app.screen.login.LoginFragment
import com.prirotor.app.screen.puk.PukFragment
import com.prirotor.app.screen.reservations.ReservationsFragment

/**
	* Resolves the view model of the screen selected by [id], using the owner's
	* view model store and the fragment's creation extras and scope.
	*/
class ViewModelFactory(
	val fragment: Fragment,
	val ownerProducer: () -> Any?,
	val factoryProducer: () -> Any?,
	val id: Int
): () -> Any? {

	/**
	 * Every call runs the same branch, because id is fixed at construction.
	 */
	override fun invoke(): Any? {
		when (id) {
			0 -> {
				// The store belongs to the owner's fragment, not to fragment itself, so the model
				// sits in that owner's store. Extras and scope still come from fragment.
				val viewModelStore = (ownerProducer as FragmentArgsSupplier).fragment.viewModelStore
				val owner = fragment as CarsFragment
				val extras = owner.defaultViewModelCreationExtras
				// The scope is taken from fragment in every branch, even where the store comes
				// from another fragment.
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				val parameters = factoryProducer as SwitchedLambda
				return HexDigits.createViewModel(CarListViewModel::class, viewModelStore, extras, scope, parameters)
			}
			1 -> {
				// Same steps as branch 0, with DashboardArgumentsProvider as owner and
				// DashboardViewModel as the class.
				val viewModelStore = (ownerProducer as DashboardArgumentsProvider).fragment.viewModelStore
				val owner = fragment as DashboardFragment
				val extras = owner.defaultViewModelCreationExtras
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				val parameters = factoryProducer as SwitchedLambda
				return HexDigits.createViewModel(DashboardViewModel::class, viewModelStore, extras, scope, parameters)
			}
			2 -> {
				val viewModelStore = (ownerProducer as DefectsOwner).fragment.viewModelStore
				val owner = fragment as DefectsFragment
				val extras = owner.defaultViewModelCreationExtras
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				val parameters = factoryProducer as SwitchedLambda
				return HexDigits.createViewModel(DefectsViewModel::class, viewModelStore, extras, scope, parameters)
			}
			3 -> {
				val viewModelStore = (ownerProducer as GalleryOwner).fragment.viewModelStore
				val owner = fragment as GalleryFragment
				val extras = owner.defaultViewModelCreationExtras
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				val parameters = factoryProducer as SwitchedLambda
				return HexDigits.createViewModel(GalleryViewModel::class, viewModelStore, extras, scope, parameters)
			}
			4 -> {
				// FragmentHolder owners also have their held fragment cast to the screen class,
				// here HelpFragment. Branches 6 to 10 do the same, so a holder with some other
				// fragment throws.
				val viewModelStore = ((ownerProducer as FragmentHolder).fragment as HelpFragment).viewModelStore
				val owner = fragment as HelpFragment
				val extras = owner.defaultViewModelCreationExtras
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				val parameters = factoryProducer as SwitchedLambda
				return HexDigits.createViewModel(HelpViewModel::class, viewModelStore, extras, scope, parameters)
			}
			5 -> {
				// The inspect screen resolves a PhotoViewModel.
				val viewModelStore = (ownerProducer as InspectOwner).fragment.viewModelStore
				val owner = fragment as InspectFragment
				val extras = owner.defaultViewModelCreationExtras
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				val parameters = factoryProducer as SwitchedLambda
				return HexDigits.createViewModel(PhotoViewModel::class, viewModelStore, extras, scope, parameters)
			}
			6 -> {
				val viewModelStore = ((ownerProducer as FragmentHolder).fragment as LoginFragment).viewModelStore
				val owner = fragment as LoginFragment
				val extras = owner.defaultViewModelCreationExtras
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				val parameters = factoryProducer as SwitchedLambda
				return HexDigits.createViewModel(LoginViewModel::class, viewModelStore, extras, scope, parameters)
			}
			7 -> {
				// The Puk screen resolves a DetailViewModel, not a class named after the screen.
				val viewModelStore = ((ownerProducer as FragmentHolder).fragment as PukFragment).viewModelStore
				val owner = fragment as PukFragment
				val extras = owner.defaultViewModelCreationExtras
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				val parameters = factoryProducer as SwitchedLambda
				return HexDigits.createViewModel(DetailViewModel::class, viewModelStore, extras, scope, parameters)
			}
			8 -> {
				val viewModelStore = ((ownerProducer as FragmentHolder).fragment as ReservationsFragment).viewModelStore
				val owner = fragment as ReservationsFragment
				val extras = owner.defaultViewModelCreationExtras
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				val parameters = factoryProducer as SwitchedLambda
				return HexDigits.createViewModel(ReservationViewModel::class, viewModelStore, extras, scope, parameters)
			}
			9 -> {
				// ContentFragment pairs with TalveVanViewModel.
				val viewModelStore = ((ownerProducer as FragmentHolder).fragment as ContentFragment).viewModelStore
				val owner = fragment as ContentFragment
				val extras = owner.defaultViewModelCreationExtras
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				val parameters = factoryProducer as SwitchedLambda
				return HexDigits.createViewModel(TalveVanViewModel::class, viewModelStore, extras, scope, parameters)
			}
			10 -> {
				val viewModelStore = ((ownerProducer as FragmentHolder).fragment as AboutFragment).viewModelStore
				val owner = fragment as AboutFragment
				val extras = owner.defaultViewModelCreationExtras
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				// From id 10 on, the parameter supplier must be a DeferredSupplier; passing a
				// SwitchedLambda here throws.
				val parameters = factoryProducer as DeferredSupplier
				return HexDigits.createViewModel(AboutViewModel::class, viewModelStore, extras, scope, parameters)
			}
			11 -> {
				// The car detail owner is an ArgumentsProvider, reached directly through its
				// fragment without an extra cast.
				val viewModelStore = (ownerProducer as ArgumentsProvider).fragment.viewModelStore
				val owner = fragment as CarDetailFragment
				val extras = owner.defaultViewModelCreationExtras
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				val parameters = factoryProducer as DeferredSupplier
				return HexDigits.createViewModel(CarDetailViewModel::class, viewModelStore, extras, scope, parameters)
			}
			else -> {
				val viewModelStore = (ownerProducer as CarSettingsOwner).fragment.viewModelStore
				val owner = fragment as CarSettingsFragment
				val extras = owner.defaultViewModelCreationExtras
				val scope = ViewModelOwnerHelper.scopeOf(owner)
				val parameters = factoryProducer as DeferredSupplier
				// CarSettingsViewModel lives in the store of the CarSettingsOwner's fragment.
				return HexDigits.createViewModel(CarSettingsViewModel::class, viewModelStore, extras, scope, parameters)
			}
		}
	}

}
