/*
 * Builds one Koin definition per definitionId. The module calls invoke with the Koin Scope and the
 * definition's parameters. Dependencies are resolved from the scope when invoke runs, so their
 * definitions must be registered by then. Only the four view models (ids 1 to 4) read parameters;
 * every other id ignores obj2.
 */
package providers

import android.content.Context
import app.auth.AppPreferences
import app.auth.AuthorizationProvider
import app.auth.CommandSender
import app.auth.ConnectivityMonitor
import app.auth.ContextHolder
import app.auth.FavoritesProvider
import app.auth.StringResolver
import app.auth.UiResourceProvider
import app.ble.BleConnectionController
import app.ble.BleStateStore
import app.bridge.DatabaseBuilder
import app.media.AccountRepository
import app.value.ValueConverter
import com.prirotor.app.repository.AppDatabase
import org.koin.core.scope.Scope
import percentile.PercentileRank
import org.koin.core.parameter.ParametersHolder
import app.talvevan.TalveVanUiState
import app.talvevan.TalveVanViewModel
import app.ui.navigation.DetailViewModel
import app.ui.navigation.TextFlagModel
import app.car.edit.CarDetailState
import app.car.edit.CarDetailViewModel
import help.HelpViewModel
import menu.MenuLinkList

/**
 * The module's other definitions (LambdaDispatcher kind 3): definitionId selects which one runs.
 * obj is the Koin Scope; the view models read their saved state from obj2, a ParametersHolder.
 */
class ProviderDefinitions(
    @JvmField val definitionId: Int
) : Function2<Any?, Any?, Any> {

    override fun invoke(obj: Any?, obj2: Any?): Any {
        // Any obj that is not a Koin Scope throws a ClassCastException here.
        val scope = obj as Scope
        return when (definitionId) {
            // Each untyped get takes its type from the matching constructor parameter. Among
            // others, this needs the AuthorizationProvider of id 7 and the database of id 5.
            0 -> AccountRepository(
                scope.get<Context>(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get<AuthorizationProvider>(),
                scope.get<AppPreferences>(),
                scope.get(),
                scope.get<AppDatabase>()
            )

            1 -> {
                // Takes the first parameter the caller passed, typed as this screen's saved state,
                // which becomes the view model's restored state.
                val (state: TalveVanUiState) = obj2 as ParametersHolder
                TalveVanViewModel(scope.get(), scope.get(), scope.get(), state)
            }

            // Works the same way as id 1, with a TextFlagModel as the saved state.
            2 -> {
                val (state: TextFlagModel) = obj2 as ParametersHolder
                DetailViewModel(scope.get(), scope.get(), scope.get(), state)
            }

            // Works the same way as id 1, with a CarDetailState as the saved state after eight
            // scope dependencies.
            3 -> {
                val (state: CarDetailState) = obj2 as ParametersHolder
                CarDetailViewModel(scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), state)
            }

            // The help screen's saved state is the MenuLinkList of manual links.
            4 -> {
                val (state: MenuLinkList) = obj2 as ParametersHolder
                HelpViewModel(scope.get(), scope.get(), state)
            }

            // The database file is "MainDB"; stored versions from 6 on are migrated step by step.
            5 -> DatabaseBuilder(scope.get<Context>())
                .addMigrations(*AppDatabase.migrations)
                .build()

            // Needs the ValueConverter of id 16.
            6 -> BleStateStore(scope.get<Context>(), scope.get<ValueConverter>())

            // Needs the preferences of id 9, the Bluetooth controller of id 13 and the favorites
            // of id 15, so resolving it also resolves the database through id 15.
            7 -> AuthorizationProvider(
                scope.get<Context>(),
                scope.get<AppPreferences>(),
                scope.get<BleConnectionController>(),
                scope.get<FavoritesProvider>()
            )

            8 -> StringResolver(scope.get<Context>())

            9 -> AppPreferences(scope.get<Context>(), scope.get())

            // Sends through the AccountRepository of id 0, so it pulls in that repository's whole
            // chain of dependencies.
            10 -> CommandSender(scope.get<AccountRepository>(), scope.get())

            11 -> ConnectivityMonitor(scope.get<Context>())

            12 -> ContextHolder(scope.get<Context>())

            13 -> BleConnectionController(scope.get<Context>(), scope.get(), scope.get())

            14 -> UiResourceProvider(scope.get<Context>(), scope.get())

            15 -> FavoritesProvider(scope.get<AppDatabase>())

            // Ids 16 and 17 take nothing from the scope.
            16 -> ValueConverter()

            17 -> PercentileRank()

            else -> throw IllegalArgumentException("No definition $definitionId")

        }
    }
}
