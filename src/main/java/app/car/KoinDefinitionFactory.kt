/*
 * Acts as one Function2 whose behavior is fixed per instance by definitionId. Ids 0 to 3 treat
 * both arguments as items of the same car type and return an Int from a collator comparison of
 * lowercased subtitle or title text, so they can back a sort order. The other ids read the first
 * argument as a Koin Scope to resolve dependencies and return a newly built object. For view
 * models, they also read the second argument as the ParametersHolder that carries caller-supplied
 * state.
 */
package app.car

import android.content.Context
import app.about.AboutArgs
import app.about.AboutViewModel
import app.media.AccountRepository
import app.media.ApiService
import app.media.IdentityApi
import app.cars.CarList
import app.cars.CarListViewModel
import app.cars.CarsFragmentArgs
import app.car4.CarSettingsState
import app.car4.CarSettingsViewModel
import app.auth.AppPreferences
import app.auth.AuthorizationProvider
import app.core.Localization
import app.callbacks.CarDataSnapshot
import app.callbacks.DashboardFragmentArgs
import app.callbacks.DashboardViewModel
import app.defects.DefectItemMapper
import defects.DefectsUiState
import defects.DefectsViewModel
import app.http.HttpClientFactory
import app.http.ServerSettings
import app.inspect.InspectionSavedState
import app.inspect.PhotoViewModel
import app.locale.Locales
import app.logbook.LocalizedContext
import login.LoginUiState
import login.LoginViewModel
import app.main.VehicleCommandProvider
import app.gallery.args.GalleryViewModel
import app.gallery.args.GalleryWrapper
import app.maps.MapConfig
import app.network.ApiCallAdapterFactory
import reservations.ReservationGroup
import app.reservation.ReservationViewModel
import app.settings.SettingsViewModel
import app.car2.CarStateFactory
import ble.uart.DeviceScanner
import ble.uart.UartBleManager
import provider.InsetsHolder
import validation.EmailValidator
import app.car2.CarView as VehicleItem
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.requirements.RequirementsMapper
import com.prirotor.app.entity.reservation.ReservationModel
import com.prirotor.app.entity.reservation.ReservationDataMapper
import com.melrorio.common.util.data.DateJsonAdapter
import com.melrorio.common.util.data.RawJsonWrapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date

// Comparators and Koin definitions merged into one function; definitionId selects which one runs.
class KoinDefinitionFactory(
    @JvmField val definitionId: Int
) : Function2<Any?, Any?, Any> {

    /**
     * The return type is Any so that one signature covers both uses: comparator ids box an Int,
     * and definition ids return the constructed dependency. The casts below are not checked by the
     * signature, so an argument of the wrong kind for the chosen id throws ClassCastException at
     * the cast.
     */
    override fun invoke(obj: Any?, obj2: Any?): Any {
        // There is no branch for 9 or 21. Those ids, like any other unlisted value, fall through
        // to the else branch and build a GalleryViewModel.
        return when (definitionId) {
            // Car models by subtitle
            0 -> {
                val model = obj as CarModel
                val other = obj2 as CarModel
                // Both strings are lowercased with the same fixed locale before collation, so case
                // folding does not depend on the device default locale. A null subtitle becomes an
                // empty string, so two models with null subtitles compare equal. For example,
                // "Sedan" versus null compares "sedan" against "".
                CollatorProvider.collator.value.compare(
                    model.getSubtitle()?.lowercase(Locales.PRIMARY_LOCALE) ?: "",
                    other.getSubtitle()?.lowercase(Locales.PRIMARY_LOCALE) ?: ""
                )
            }

            // Car models by title
            1 -> {
                val model = obj as CarModel
                val other = obj2 as CarModel
                // Unlike branch 0, no null fallback is applied here, so the title text of both
                // models is used directly.
                CollatorProvider.collator.value.compare(
                    model.getTitle().lowercase(Locales.PRIMARY_LOCALE),
                    other.getTitle().lowercase(Locales.PRIMARY_LOCALE)
                )
            }

            // Vehicle items by subtitle
            2 -> {
                val item = obj as VehicleItem
                val other = obj2 as VehicleItem
                // This follows the same rule as branch 0. The subtitle is converted with toString
                // first, so only its plain text takes part in the comparison, and null still
                // becomes an empty string.
                CollatorProvider.collator.value.compare(
                    item.subtitle?.toString()?.lowercase(Locales.PRIMARY_LOCALE) ?: "",
                    other.subtitle?.toString()?.lowercase(Locales.PRIMARY_LOCALE) ?: ""
                )
            }

            // Vehicle items by title
            3 -> {
                val item = obj as VehicleItem
                val other = obj2 as VehicleItem
                // This is the title counterpart of branch 2. Like branch 1, it applies no null
                // fallback.
                CollatorProvider.collator.value.compare(
                    item.title.toString().lowercase(Locales.PRIMARY_LOCALE),
                    other.title.toString().lowercase(Locales.PRIMARY_LOCALE)
                )
            }

            4 -> {
                val scope = obj as Scope
                // The Context must already be bound in the scope; otherwise Koin fails the
                // resolution with an exception instead of returning null.
                MapConfig(scope.get<Context>())
            }

            5 -> {
                val scope = obj as Scope
                DeviceScanner(scope.get<Context>())
            }

            // Server service
            6 -> {
                // Each run of this branch resolves these four dependencies and builds a new HTTP
                // client and Retrofit instance. How often that happens depends on how the
                // definition is registered.
                val scope = obj as Scope
                val context = scope.get<Context>()
                val authorizationProvider = scope.get<AuthorizationProvider>()
                val localization = scope.get<Localization>()
                val gson = scope.get<Gson>()
                // Retrofit.create returns a runtime proxy implementing ApiService. Branch 18
                // repeats this exact builder chain, so changes to the client, call adapter or
                // converter usually belong in both places.
                Retrofit.Builder()
                    .client(HttpClientFactory.create(context, authorizationProvider, localization))
                    .baseUrl(ServerSettings.apiBaseUrl)
                    .addCallAdapterFactory(ApiCallAdapterFactory(0))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ApiService::class.java)
            }

            7 -> {
                val scope = obj as Scope
                // Each untyped scope.get() takes its type from the matching UartBleManager
                // constructor parameter, so constructor parameter order decides what is resolved
                // at each position. The DeviceScanner is whatever the scope binds for that type.
                UartBleManager(
                    scope.get<Context>(),
                    scope.get(),
                    scope.get<DeviceScanner>(),
                    scope.get()
                )
            }

            // This needs no dependencies, so the Scope argument is ignored.
            8 -> EmailValidator()

            10 -> {
                val scope = obj as Scope
                // No qualifier is passed to any get(), so two constructor parameters of the same
                // type would both receive the same binding.
                CarStateFactory(
                    scope.get<Context>(),
                    scope.get(),
                    scope.get<Localization>(),
                    scope.get(),
                    scope.get(),
                    scope.get<AppPreferences>(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get()
                )
            }

            // This is built without scope access, as are branches 13 and 25.
            11 -> DefectItemMapper()

            12 -> {
                val scope = obj as Scope
                // The mapper receives the Context at construction, so it can resolve Android
                // resources when mapping.
                RequirementsMapper(scope.get<Context>())
            }

            13 -> ReservationDataMapper()

            // Each registered adapter replaces Gson's default handling for exactly that class:
            // Date, RawJsonWrapper, the reservation state and the app platform value.
            // registerTypeAdapter does not cover subclasses. setLenient relaxes the parser so that
            // JSON not strictly conforming is still read.
            14 -> GsonBuilder()
                .registerTypeAdapter(Date::class.java, DateJsonAdapter())
                .registerTypeAdapter(RawJsonWrapper::class.java, RawJsonWrapper.Adapter())
                .registerTypeAdapter(ReservationModel.State::class.java, ReservationModel.State.Adapter())
                .registerTypeAdapter(com.prirotor.app.entity.rest.DeviceBodyModel.AppPlatform::class.java, com.prirotor.app.entity.rest.DeviceBodyModel.AppPlatform.Adapter())
                .setLenient()
                .create()

            15 -> {
                val scope = obj as Scope
                // Combines the Context with Localization. DashboardViewModel in branch 20 resolves
                // this LocalizedContext from the scope.
                LocalizedContext(scope.get<Context>(), scope.get<Localization>())
            }

            16 -> {
                val scope = obj as Scope
                // Needs only the Context, so any scope that binds Context can build it.
                VehicleCommandProvider(scope.get<Context>())
            }

            17 -> {
                val scope = obj as Scope
                // This view model takes no caller parameters, so obj2 is not read.
                SettingsViewModel(
                    scope.get<AccountRepository>(),
                    scope.get<AppPreferences>(),
                    scope.get(),
                    scope.get<AuthorizationProvider>()
                )
            }

            // Client identity service
            18 -> {
                // This matches branch 6 except for the identityBaseUrl and the IdentityApi
                // interface. Both services share the same client factory inputs, so they send the
                // same authorization and localization context.
                val scope = obj as Scope
                val context = scope.get<Context>()
                val authorizationProvider = scope.get<AuthorizationProvider>()
                val localization = scope.get<Localization>()
                val gson = scope.get<Gson>()
                Retrofit.Builder()
                    .client(HttpClientFactory.create(context, authorizationProvider, localization))
                    .baseUrl(ServerSettings.identityBaseUrl)
                    .addCallAdapterFactory(ApiCallAdapterFactory(0))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(IdentityApi::class.java)
            }

            19 -> {
                val scope = obj as Scope
                // The caller must pass exactly one parameter, of type LoginUiState. A missing
                // parameter or one of another type fails here at resolution time.
                val (args: LoginUiState) = obj2 as ParametersHolder
                // The EmailValidator resolved here is whatever the scope binds for that type, such
                // as the instance created by branch 8.
                LoginViewModel(
                    scope.get<AccountRepository>(),
                    scope.get<AuthorizationProvider>(),
                    scope.get<AppPreferences>(),
                    scope.get<EmailValidator>(),
                    scope.get<Localization>(),
                    args
                )
            }

            20 -> {
                val scope = obj as Scope
                // The two parameters are read by position: DashboardFragmentArgs must come first
                // and CarDataSnapshot second. Passing them in the other order fails the type check
                // during resolution.
                val (args: DashboardFragmentArgs, snapshot: CarDataSnapshot) = obj2 as ParametersHolder
                // The caller-supplied values are placed last, after the thirteen scope
                // dependencies, matching the constructor order.
                DashboardViewModel(
                    scope.get<AccountRepository>(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get<LocalizedContext>(),
                    scope.get(),
                    scope.get<AppPreferences>(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get<Localization>(),
                    scope.get(),
                    args,
                    snapshot
                )
            }

            22 -> {
                val scope = obj as Scope
                // This expects one parameter, AboutArgs, and applies the same positional check as
                // branch 19.
                val (args: AboutArgs) = obj2 as ParametersHolder
                AboutViewModel(
                    scope.get<Localization>(),
                    scope.get<AppPreferences>(),
                    scope.get(),
                    args
                )
            }

            23 -> {
                val scope = obj as Scope
                // The order is CarsFragmentArgs first, then CarList. Both are forwarded unchanged
                // as the final two constructor arguments.
                val (args: CarsFragmentArgs, list: CarList) = obj2 as ParametersHolder
                CarListViewModel(
                    scope.get<AccountRepository>(),
                    scope.get(),
                    scope.get<AppPreferences>(),
                    scope.get(),
                    scope.get(),
                    args,
                    list
                )
            }

            24 -> {
                val scope = obj as Scope
                // A missing CarSettingsState, or a parameter of another type, fails here before
                // the view model is created.
                val (state: CarSettingsState) = obj2 as ParametersHolder
                CarSettingsViewModel(
                    scope.get<AccountRepository>(),
                    scope.get<Localization>(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get<AppPreferences>(),
                    state
                )
            }

            25 -> InsetsHolder()

            26 -> {
                val scope = obj as Scope
                // The saved inspection state is the only caller-supplied value. The other ten
                // constructor arguments all come from the scope.
                val (savedState: InspectionSavedState) = obj2 as ParametersHolder
                PhotoViewModel(
                    scope.get<AccountRepository>(),
                    scope.get<AppPreferences>(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get<Localization>(),
                    savedState
                )
            }

            27 -> {
                val scope = obj as Scope
                // DefectsUiState is read as the first and only parameter and passed through as the
                // view model's initial state.
                val (state: DefectsUiState) = obj2 as ParametersHolder
                DefectsViewModel(
                    scope.get<AccountRepository>(),
                    scope.get<Localization>(),
                    scope.get(),
                    state
                )
            }

            28 -> {
                val scope = obj as Scope
                // The ReservationGroup from the caller is passed as the last constructor argument.
                val (group: ReservationGroup) = obj2 as ParametersHolder
                ReservationViewModel(
                    scope.get<AccountRepository>(),
                    scope.get<Localization>(),
                    scope.get(),
                    scope.get(),
                    scope.get<AppPreferences>(),
                    scope.get(),
                    group
                )
            }

            else -> {
                // This branch runs for every id without its own branch. An unexpected id is
                // therefore only noticed when the Scope cast, the GalleryWrapper parameter lookup
                // or a dependency resolution fails.
                val scope = obj as Scope
                val (args: GalleryWrapper) = obj2 as ParametersHolder
                GalleryViewModel(
                    scope.get<AccountRepository>(),
                    scope.get<AuthorizationProvider>(),
                    scope.get<Localization>(),
                    args
                )
            }
        }
    }
}
