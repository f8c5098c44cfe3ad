/*
 * Turns a single numeric kind into one of many single-argument callbacks, so one class can stand
 * in wherever a function from one value to another is expected. The kind is fixed when the
 * instance is built, and each call to invoke picks its branch from it; instances hold no other
 * state. The database kinds prepare a statement on the given connection, step through it, and
 * close it in a finally block, so the statement is released even if reading a column throws. The
 * module kind pairs each type with a definition lambda from ModuleDefinitions or
 * ProviderDefinitions, and Koin calls that lambda later when it resolves the type.
 */
package app.bridge

import about.AboutViewModel
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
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
import app.car.edit.CarDetailViewModel
import app.cars.CarListViewModel
import app.car4.CarSettingsViewModel
import app.car2.CarStateFactory
import com.prirotor.app.entity.favorites.FavoriteModel
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.entity.requirements.RequirementsMapper
import com.prirotor.app.entity.reservation.ReservationDataMapper
import com.prirotor.app.repository.AppDatabase
import carbridge.AppBridge
import app.callbacks.DashboardViewModel
import app.defects.DefectItemMapper
import defects.DefectsViewModel
import app.ui.navigation.DetailViewModel
import app.gallery.args.GalleryViewModel
import help.HelpViewModel
import app.inspect.PhotoViewModel
import app.logbook.LocalizedContext
import login.LoginViewModel
import app.maps.MapConfig
import app.media.AccountRepository
import app.media.ApiService
import app.media.IdentityApi
import app.car.KoinDefinitionFactory as ModuleDefinitions
import percentile.PercentileRank
import providers.ProviderDefinitions
import app.reservation.ReservationViewModel
import app.settings.SettingsViewModel
import app.talvevan.TalveVanViewModel
import ble.uart.DeviceScanner
import ble.uart.UartBleManager
import validation.EmailValidator
import app.value.ValueConverter
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.navigation.AnimBuilder
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.ext.getFullName
import provider.InsetsHolder
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

/**
 * Callbacks selected by [kind]: Room queries, the Koin module definition,
 * and navigation, view and context helpers.
 */
@OptIn(KoinInternalApi::class)
class LambdaDispatcher(val kind: Int) : (Any?) -> Any? {
    /**
     * Each kind casts p1 to the type it expects, so a null or mismatched argument throws here
     * instead of returning a value.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Returns whether the statement produced a row. For a statement that does not return rows,
        // such as an update, stepping it once runs it.
        0 -> (p1 as SQLiteStatement).step()
        // Reads the first column of every row until step returns false.
        1 -> {
            val cursor = p1 as SQLiteStatement
            // Each long is truncated to Int, and the set drops repeated values, so rows 3, 3 and 7
            // give {3, 7}. No rows gives an empty set.
            buildSet { while (cursor.step()) add(cursor.getLong(0).toInt()) }
        }
        // Returns the full name of the class that Koin uses for this type, which makes one type's
        // name the same wherever it is built.
        2 -> {
            val type = p1 as KClass<*>
            type.getFullName()
        }
        // Fills the given module and returns Unit. The binding is keyed by the class that is
        // passed in, so code that asks Koin must ask for exactly that class.
        3 -> {
            val module = p1 as Module
            // Koin uses this qualifier for its root scope, so every definition below resolves from
            // the global scope and not from a child scope.
            val rootScope = StringQualifier("_root_")
            // Registers a singleton definition in the root scope
            fun factory(type: KClass<*>, block: Function2<Any?, Any?, Any?>) {
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(rootScope, type, null, block, Kind.Singleton, emptyList())))
            }
            // Registers a factory definition in the root scope
            fun viewModelFactory(type: KClass<*>, block: Function2<Any?, Any?, Any?>) {
                // With Kind.Factory, each resolve runs the block again, so every request gets a
                // fresh instance. The singleton definitions above run their block once and reuse
                // the result.
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(rootScope, type, null, block, Kind.Factory, emptyList())))
            }
            // The numbers only choose which branch of ModuleDefinitions or ProviderDefinitions
            // builds the instance. Changing a number binds this type to another branch's result.
            factory(com.google.gson.Gson::class, ModuleDefinitions(14))
            factory(ApiService::class, ModuleDefinitions(6))
            factory(IdentityApi::class, ModuleDefinitions(18))
            factory(AccountRepository::class, ProviderDefinitions(0))
            factory(AppDatabase::class, ProviderDefinitions(5))
            factory(AuthorizationProvider::class, ProviderDefinitions(7))
            factory(StringResolver::class, ProviderDefinitions(8))
            factory(AppPreferences::class, ProviderDefinitions(9))
            factory(CommandSender::class, ProviderDefinitions(10))
            factory(ConnectivityMonitor::class, ProviderDefinitions(11))
            factory(InsetsHolder::class, ModuleDefinitions(25))
            factory(BleStateStore::class, ProviderDefinitions(6))
            factory(ContextHolder::class, ProviderDefinitions(12))
            factory(BleConnectionController::class, ProviderDefinitions(13))
            factory(UiResourceProvider::class, ProviderDefinitions(14))
            factory(FavoritesProvider::class, ProviderDefinitions(15))
            factory(ValueConverter::class, ProviderDefinitions(16))
            factory(PercentileRank::class, ProviderDefinitions(17))
            // The photo states that clearPhotoCache resets (PrirotorApp.photoStateStore).
            factory(app.photo.state.PhotoStateStore::class) { _, _ -> app.photo.state.PhotoStateStore() }
            factory(MapConfig::class, ModuleDefinitions(4))
            factory(DeviceScanner::class, ModuleDefinitions(5))
            factory(UartBleManager::class, ModuleDefinitions(7))
            factory(EmailValidator::class, ModuleDefinitions(8))
            factory(CarStateFactory::class, ModuleDefinitions(10))
            factory(DefectItemMapper::class, ModuleDefinitions(11))
            factory(RequirementsMapper::class, ModuleDefinitions(12))
            factory(ReservationDataMapper::class, ModuleDefinitions(13))
            factory(LocalizedContext::class, ModuleDefinitions(15))
            factory(AppBridge::class, ModuleDefinitions(16))
            // View models are registered as factories, so each screen that asks for one gets its
            // own instance.
            viewModelFactory(SettingsViewModel::class, ModuleDefinitions(17))
            viewModelFactory(LoginViewModel::class, ModuleDefinitions(19))
            viewModelFactory(DashboardViewModel::class, ModuleDefinitions(20))
            viewModelFactory(AboutViewModel::class, ModuleDefinitions(22))
            viewModelFactory(CarListViewModel::class, ModuleDefinitions(23))
            viewModelFactory(CarSettingsViewModel::class, ModuleDefinitions(24))
            viewModelFactory(PhotoViewModel::class, ModuleDefinitions(26))
            viewModelFactory(DefectsViewModel::class, ModuleDefinitions(27))
            viewModelFactory(ReservationViewModel::class, ModuleDefinitions(28))
            viewModelFactory(GalleryViewModel::class, ModuleDefinitions(29))
            // These factories come from ProviderDefinitions, not ModuleDefinitions, and their
            // numbers are separate from the ones above.
            viewModelFactory(TalveVanViewModel::class, ProviderDefinitions(1))
            viewModelFactory(DetailViewModel::class, ProviderDefinitions(2))
            viewModelFactory(CarDetailViewModel::class, ProviderDefinitions(3))
            viewModelFactory(HelpViewModel::class, ProviderDefinitions(4))
            // The module is changed in place, so the branch returns nothing.
            Unit
        }
        // Runs the delete once and returns null, because the caller needs no value.
        4 -> (p1 as SQLiteConnection).run { val _st = prepare("DELETE FROM Car"); try { _st.step() } finally { _st.close() }; null }
        // Loads every Favorite row into a list; an empty table gives an empty list.
        5 -> (p1 as SQLiteConnection).run {
            val _st = prepare("SELECT * FROM Favorite")
            try {
                // Columns are looked up by name once, before the loop, so a column order different
                // from what the code expects does no harm. A missing column throws before any row
                // is read.
                val _idCol = getColumnIndexOrThrow(_st, "id")
                val _entityTypeCol = getColumnIndexOrThrow(_st, "entityType")
                val _entityIdCol = getColumnIndexOrThrow(_st, "entityId")
                val _favoriteCol = getColumnIndexOrThrow(_st, "favorite")
                val _out = ArrayList<FavoriteModel>()
                while (_st.step()) {
                    val _item: FavoriteModel
                    val _tmpId: Long
                    _tmpId = _st.getLong(_idCol)
                    val _tmpEntityType: String?
                    if (_st.isNull(_entityTypeCol)) { _tmpEntityType = null } else { _tmpEntityType = _st.getText(_entityTypeCol) }
                    val _tmpEntityId: Long
                    _tmpEntityId = _st.getLong(_entityIdCol)
                    val _tmpFavorite: Boolean
                    // The flag is stored as an integer, and any nonzero value reads as true, so 2
                    // gives true and 0 gives false.
                    _tmpFavorite = _st.getLong(_favoriteCol).toInt() != 0
                    // FavoriteModel is given a non-null entityType, so a row whose entityType is
                    // NULL throws here.
                    _item = FavoriteModel(_tmpId,_tmpEntityType!!,_tmpEntityId,_tmpFavorite)
                    _out.add(_item)
                }
                _out
            } finally {
                _st.close()
            }
        }
        // Returns the first Login row, or null when the table is empty.
        6 -> (p1 as SQLiteConnection).run {
            val _st = prepare("SELECT * FROM Login LIMIT 1")
            try {
                val _idCol = getColumnIndexOrThrow(_st, "id")
                val _userGuidCol = getColumnIndexOrThrow(_st, "userGuid")
                val _accessTokenCol = getColumnIndexOrThrow(_st, "accessToken")
                val _accessTokenExpiresInCol = getColumnIndexOrThrow(_st, "accessTokenExpiresIn")
                val _refreshTokenCol = getColumnIndexOrThrow(_st, "refreshToken")
                val _refreshTokenExpiresInCol = getColumnIndexOrThrow(_st, "refreshTokenExpiresIn")
                val _identityLoginCol = getColumnIndexOrThrow(_st, "identityLogin")
                val _result: LoginDataModel?
                if (_st.step()) {
                    val _tmpId: Long
                    _tmpId = _st.getLong(_idCol)
                    val _tmpUserGuid: String?
                    if (_st.isNull(_userGuidCol)) { _tmpUserGuid = null } else { _tmpUserGuid = _st.getText(_userGuidCol) }
                    val _tmpAccessToken: String?
                    if (_st.isNull(_accessTokenCol)) { _tmpAccessToken = null } else { _tmpAccessToken = _st.getText(_accessTokenCol) }
                    val _tmpAccessTokenExpiresIn: Long?
                    if (_st.isNull(_accessTokenExpiresInCol)) { _tmpAccessTokenExpiresIn = null } else { _tmpAccessTokenExpiresIn = _st.getLong(_accessTokenExpiresInCol) }
                    val _tmpRefreshToken: String?
                    if (_st.isNull(_refreshTokenCol)) { _tmpRefreshToken = null } else { _tmpRefreshToken = _st.getText(_refreshTokenCol) }
                    val _tmpRefreshTokenExpiresIn: Long?
                    if (_st.isNull(_refreshTokenExpiresInCol)) { _tmpRefreshTokenExpiresIn = null } else { _tmpRefreshTokenExpiresIn = _st.getLong(_refreshTokenExpiresInCol) }
                    // The flag has three states. NULL stays null, 0 becomes false, and any other
                    // value becomes true.
                    val _tmpIdentityLogin: Boolean?
                    val _tmp: Int?
                    if (_st.isNull(_identityLoginCol)) { _tmp = null } else { _tmp = _st.getLong(_identityLoginCol).toInt() }
                    _tmpIdentityLogin = _tmp?.let { it != 0 }
                    _result = LoginDataModel(_tmpId,_tmpUserGuid,_tmpAccessToken,_tmpAccessTokenExpiresIn,_tmpRefreshToken,_tmpRefreshTokenExpiresIn,_tmpIdentityLogin)
                } else {
                    _result = null
                }
                _result
            } finally {
                _st.close()
            }
        }
        // Removes every stored login row and returns null.
        7 -> (p1 as SQLiteConnection).run { val _st = prepare("DELETE FROM Login"); try { _st.step() } finally { _st.close() }; null }
        // Unwraps one layer only. A plain Context that is not a wrapper gives null.
        8 -> (p1 as Context).let { ctx -> if (ctx is ContextWrapper) ctx.baseContext else null }
        9 -> (p1 as Context).let { ctx -> if (ctx is ContextWrapper) ctx.baseContext else null }
        // Sets both animation resource ids to 0 and returns Unit, since the builder is changed in
        // place.
        10 -> { val anim = p1 as AnimBuilder; anim.enter = 0; anim.exit = 0; Unit }
        // Makes the navigation reuse the destination when it is already on top of the back stack,
        // instead of pushing a second copy.
        11 -> { (p1 as NavOptionsBuilder).launchSingleTop = true; Unit }
        // Gives the same result as kinds 8 and 9, written with a safe cast.
        13 -> (p1 as Context).let { (it as? ContextWrapper)?.baseContext }
        // Gives null when the context is not an Activity, for example when it is an application
        // context or a wrapper.
        14 -> (p1 as Context) as? Activity
        // Returns the graph that holds this destination, or null at the root graph.
        15 -> (p1 as NavDestination).parent
        // Resolves a graph to its start destination node. A destination that is not a graph gives
        // null.
        16 -> (p1 as NavDestination).let { if (it is NavGraph) it.findNode(it.startDestinationId) else null }
        // At the root of a view tree the parent is not a View, so the safe cast gives null and
        // ends a climb up the tree.
        17 -> (p1 as View).parent as? View
        // The view's tag holds the controller directly or through a weak reference
        18 -> (p1 as View).let { when (val t = it.getTag(androidx.navigation.R.id.nav_controller_view_tag)) {
                    is WeakReference<*> -> t.get() as NavController?
                    is NavController -> t
                    else -> null
                } }
        // Pops the target destination as well as everything above it on the back stack.
        19 -> { (p1 as PopUpToBuilder).inclusive = true; Unit }
        // Takes the first element of the pair. A non-String first element throws
        // ClassCastException, while a null one passes through.
        20 -> (p1 as Pair<*, *>).component1() as String?
        23 -> (p1 as NavDestination).id
        // Lets the state of the destinations that are popped be saved, so it can be restored
        // later.
        24 -> { (p1 as PopUpToBuilder).saveState = true; Unit }
        // Returns the parent only while the parent's start destination is this destination; no
        // parent or a mismatch gives null.
        25 -> (p1 as NavDestination).let { if (it.parent != null && it.parent!!.startDestinationId == it.id) it.parent else null }
        else -> (p1 as NavDestination).let { if (it.parent != null && it.parent!!.startDestinationId == it.id) it.parent else null }
    }
}
