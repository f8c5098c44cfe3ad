/*
 * Hosts the app's navigation shell. It installs the splash screen, inflates the data-bound layout
 * with a drawer and a nav host, and routes drawer taps, back and up presses, push-message intents
 * and browser auth redirects to navigation destinations or helpers. Long-running work such as
 * session refresh, car selection, photo upload and token exchange is handed to background tasks
 * built from this activity and a callback. Results come back through nullable one-shot callback
 * fields, and the ones handled here are cleared after they fire. Services are created lazily on
 * first read, Custom Tabs connections are bound in onCreate and unbound in onDestroy, and the auth
 * state needed to finish a browser login is saved and restored across recreation.
 */
package com.prirotor.app.app

import com.prirotor.app.R
import app.media.AccountRepository
import account.SelectCarTask
import account.TokenRequest
import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import capabilities.CarCapabilities
import base.BackPressHandler
import base.NavigateUpHandler
import carbridge.AppBridge
import app.callbacks.CarCallback as CarRefreshCallback
import callback.PermissionResultCallback
import callback.ResultFlagCallback
import app.callbacks.DashboardResultHandler as SessionCallback
import callback.SuccessListenerAdapter
import com.google.android.material.internal.NavigationMenuView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.prirotor.app.entity.identity.IdentityInfoModel
import com.prirotor.app.entity.info.ExtendedInfoModel
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.screen.init.InitFragment
import concurrency.CoroutineLauncher
import concurrency.DispatchersHolder
import concurrency.ScopeFactory
import app.state.ActionFunction
import errors.ApiException
import errors.AuthException
import errors.AuthExpiredException
import errors.AuthRequiredException
import errors.AuthRevokedException
import errors.ResponseException
import errors.ServerErrorException
import errors.ServiceUnavailableException
import errors.SessionRefreshException
import handlers.DismissAction
import app.cars.RestCallbackHandler as ResultHandler
import databinding.MainBinding
import databinding.MainBindingImpl
import logging.AppLogger
import app.main.DialogClickAction
import app.main.DismissCallback
import app.main.DeferredMainAction as MainAction
import app.main.AppUpdateStateListener
import app.main.ApplyCarSelection
import app.main.MainCallback
import app.main.ActivityServiceResolver as MainLazyInitializer
import app.main.MainCallbacks as MainResultCallback
import app.main.MainUpdateFunction
import app.main.NavigationListener
import app.main.NoOpClickListener
import app.main.PushTokenRegistrar as RefreshSessionTask
import app.main.VehicleCommandProvider as ServiceHolder
import app.main.MarginUpdater as SnackbarInsetsFunction
import app.main.CustomTabsConnection as TabsServiceConnection
import app.main.UploadPhotosTask
import app.car2.CarDeleteAction
import permission.LocationPermissionCallback
import app.car.PhotoTaskFunction
import app.car.getPrirotorApp
import app.auth.AuthorizationProvider
import provider.InsetsHolder
import provider.SessionStore
import provider.StringProvider
import push.PushMessage
import push.PushMessages
import viewutil.ViewTraversal
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Date
import java.util.regex.Pattern

/**
 * Implements KeepOnScreenCondition so the splash screen can poll shouldKeepOnScreen, and
 * OnNavigationItemSelectedListener so drawer taps reach onNavigationItemSelected.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    SplashScreen.KeepOnScreenCondition {

    /**
     * Assigned at the start of onCreate; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MainBinding
    /**
     * Taken from the NavHostFragment in onCreate; every navigate call in this class goes through
     * it.
     */
    lateinit var navController: NavController
    /**
     * Only read by onSupportNavigateUp; because it is lateinit, it must be assigned before that
     * call or the read throws.
     */
    lateinit var appBarConfig: AppBarConfiguration

    /**
     * Helper holder for chrome custom tabs.
     */
    var customTabsHelper: CustomTabsClient? = null
    /**
     * onCreate binds fallbackCustomTabsConnection only while this is null and a Custom Tabs
     * provider package is found.
     */
    var customTabsManager: CustomTabsClient? = null
    /**
     * Passed to CustomTabsIntent.Builder in openCustomTab; null is accepted and builds a tab
     * without a session.
     */
    var customTabsContext: CustomTabsSession? = null

    var pendingCallback: Function2<Boolean, Uri?, Unit>? = null
    var pendingAction: Function1<Boolean, Unit>? = null
    var pendingResultCallback: Function1<LoginDataModel?, Unit>? = null
    /**
     * One-shot: handleSmsCode invokes it with the six-digit code or null and then clears it;
     * unregisterPushReceiver(true) also clears it.
     */
    var smsCodeCallback: Function1<String?, Unit>? = null
    /**
     * One-shot callback for permission request code 10006; it receives hasBluetoothPermissions()
     * and is then cleared.
     */
    var dashboardCallback: PermissionResultCallback? = null
    /**
     * One-shot callback for permission request code 10001; every branch of that case invokes it
     * and then sets it to null.
     */
    var locationPermissionCallback: LocationPermissionCallback? = null
    /**
     * One-shot callback for activity result code 10004; it receives true only for RESULT_OK and is
     * then cleared.
     */
    var activityResultCallback: ResultFlagCallback? = null
    /**
     * Same as activityResultCallback, but for request code 10005.
     */
    var secondaryResultCallback: ResultFlagCallback? = null
    /**
     * Unregistered by unregisterPushReceiver; that method does not null this reference.
     */
    var pushReceiver: BroadcastReceiver? = null
    var photoTaskFunction: PhotoTaskFunction? = null
    /**
     * Written to the saved-state bundle and read back on restore, so a pending inspection photo
     * survives activity recreation.
     */
    var pendingInspectionPhotoId: Long? = null
    /**
     * Saved and restored like pendingInspectionPhotoId, under its own bundle key.
     */
    var pendingAvatarCarId: Long? = null
    var extendedInfo: ExtendedInfoModel? = null
    /**
     * Its tokenEndpoint gates the auth-redirect handling in onNewIntent; it is saved so that gate
     * still passes after recreation.
     */
    var identityInfo: IdentityInfoModel? = null
    /**
     * Sent with the authorization code in the token request; saved with identityInfo so a redirect
     * after recreation still has it.
     */
    var codeVerifier: String? = null
    /**
     * Epoch milliseconds. Starting at 0 means the first onResume always passes the ten-minute
     * check, because the current time minus 0 far exceeds 600000.
     */
    var lastUpdateCheckTime = 0L
    /**
     * Replaced with a new manager each time onResume passes the ten-minute check.
     */
    var appUpdateManager: AppUpdateManager? = null

    /**
     * Plain lazy uses the synchronized mode, so the MainAction initializer runs once, on first
     * read.
     */
    private val lazyDependency by lazy(MainAction(this, 0))

    /**
     * Built on first read by MainLazyInitializer with index 0; SYNCHRONIZED makes concurrent first
     * reads share one instance. The lazy services below follow the same pattern, each with its own
     * index.
     */
    val authorizationProvider: AuthorizationProvider
            by lazy(LazyThreadSafetyMode.SYNCHRONIZED, MainLazyInitializer(this, 0))

    /**
     * Used with one pattern in this class: if insets is already set, the action runs at once;
     * otherwise it is added to pending to run later.
     */
    val insetsHolder: InsetsHolder
            by lazy(LazyThreadSafetyMode.SYNCHRONIZED, MainLazyInitializer(this, 1))

    /**
     * Auth repository.
     */
    val authRepository: AccountRepository
            by lazy(LazyThreadSafetyMode.SYNCHRONIZED, MainLazyInitializer(this, 2))

    /**
     * Session store.
     */
    val sessionStore: SessionStore
            by lazy(LazyThreadSafetyMode.SYNCHRONIZED, MainLazyInitializer(this, 3))

    /**
     * String provider for localization.
     */
    val stringProvider: StringProvider
            by lazy(LazyThreadSafetyMode.SYNCHRONIZED, MainLazyInitializer(this, 4))

    /**
     * Holder that tracks the resumed activity.
     */
    private val serviceHolder: AppBridge
            by lazy(LazyThreadSafetyMode.SYNCHRONIZED, MainLazyInitializer(this, 5))

    /**
     * Exposed as the Lazy object itself rather than a delegate, so callers read .value and nothing
     * here starts the initializer.
     */
    val lazyProvider = lazy(LazyThreadSafetyMode.SYNCHRONIZED, MainLazyInitializer<Any?>(this, 6))

    /**
     * Same as lazyProvider: a Lazy object with its own initializer index.
     */
    val lazyLogger = lazy(LazyThreadSafetyMode.SYNCHRONIZED, MainLazyInitializer<Any?>(this, 7))

    /**
     * The same instance is added to both authorization listener lists in onCreate and removed in
     * onDestroy; remove only matches this exact reference.
     */
    private val stateListener = MainAction(this, 1)

    /**
     * Loading state while a car is selected.
     */
    @JvmField val loadingState = ObservableBoolean(false)

    /**
     * registerForActivityResult must run before the activity reaches STARTED; property
     * initializers run at construction, so this launcher and the three below meet that rule.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), MainResultCallback(this, 0))

    val installStateListener = AppUpdateStateListener(this)

    /**
     * Bound in onCreate when customTabsHelper is null.
     */
    private val customTabsConnection = TabsServiceConnection(this, 1)

    /**
     * Bound in onCreate when customTabsManager is null.
     */
    private val fallbackCustomTabsConnection = TabsServiceConnection(this, 0)

    /** The Custom Tabs connections that onCreate bound; onDestroy unbinds them. */
    private val boundTabsConnections = mutableListOf<TabsServiceConnection>()

    /**
     * Each launcher below gets its own MainResultCallback index, so its result reaches a separate
     * handler.
     */
    val photoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainResultCallback(this, 1))

    val inspectionPhotoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainResultCallback(this, 2))

    val avatarPhotoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainResultCallback(this, 3))

    /**
     * Initial create function.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate. The splash screen keeps polling shouldKeepOnScreen and
        // stays up while it returns true.
        installSplashScreen().setKeepOnScreenCondition(this)

        super.onCreate(savedInstanceState)

        getPrirotorApp()

        // Support for edge-to-edge.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Inflated with no parent, and its root later becomes the content view; lifecycleOwner
        // lets lifecycle-aware bindings in the layout update.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.main_activity, null, false)
        binding.lifecycleOwner = this

        // Bind the activity variable to the layout.
        val bindingImpl = binding as MainBindingImpl
        // The binding fields are set directly. pendingFlags is changed inside
        // synchronized(bindingImpl) so the read and the write happen as one step against other
        // code locking the same object, and invalidateAll then schedules a full rebind.
        bindingImpl.mActivity = this
        synchronized(bindingImpl) {
            bindingImpl.pendingFlags = bindingImpl.pendingFlags or 4L
        }
        bindingImpl.notifyPropertyChanged(23)
        bindingImpl.invalidateAll()
        // Must come before findFragmentById, because the nav host fragment only exists once the
        // layout is set.
        setContentView(binding.root)

        // The cast throws if the container is missing or holds anything other than a
        // NavHostFragment.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // The listener is called on every destination change made through this controller.
        navController.addOnDestinationChangedListener(NavigationListener(this))

        val navView = binding.navigationView
        val drawable = navView.background as MaterialShapeDrawable
        // A cut of size 0 on the top-left and bottom-left corners leaves those corners square,
        // while the other corners keep their shape.
        drawable.shapeAppearanceModel = drawable.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCorner(CornerFamily.CUT, 0f)
            .setBottomLeftCorner(CornerFamily.CUT, 0f)
            .build()

        // If the menu has no such item, findItem returns null and the block is skipped.
        navView.menu.findItem(R.id.menu_extra)?.also { item ->
            getPrirotorApp()
            item.isVisible = false
            getPrirotorApp()
            item.isEnabled = false
        }

        // Only the first NavigationMenuView found in the tree is changed; if none is found,
        // nothing happens.
        ViewTraversal.findFirstChild(navView, NavigationMenuView::class.java)
            ?.isVerticalScrollBarEnabled = false

        // Listener
        navView.setNavigationItemSelectedListener(this)

        // Support for edge-to-edge.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, MainResultCallback(this, 5))

        // Insets may arrive after onCreate, so the action is queued on the holder when none are
        // known yet.
        val holder = insetsHolder
        val insetsAction = MainUpdateFunction(this, 4)
        val insets = holder.insets
        if (insets != null) {
            insetsAction.invoke(insets)
        } else {
            holder.pending.add(insetsAction)
        }

        // Registered in both lists; onDestroy removes the same listener from each.
        authorizationProvider.readyListeners.add(stateListener)
        authorizationProvider.changeListeners.add(stateListener)

        // Bind the custom tabs services.
        run {
            // return@run leaves the whole run block, so when no Custom Tabs provider is found, the
            // fallback bind below is skipped too.
            if (customTabsHelper == null) {
                val packageName = CustomTabsClient.getPackageName(this, null) ?: return@run
                CustomTabsClient.bindCustomTabsService(this, packageName, customTabsConnection)
                boundTabsConnections.add(customTabsConnection)
            }
            if (customTabsManager == null) {
                CustomTabsClient.getPackageName(this, null)?.also { packageName ->
                    CustomTabsClient.bindCustomTabsService(this, packageName, fallbackCustomTabsConnection)
                    boundTabsConnections.add(fallbackCustomTabsConnection)
                }
            }
        }

        hideMenuItem()

        // Handle push message click from intent.
        PushMessages.fromIntent(intent)?.also(::handlePushMessage)
    }

    /**
     * Initial destroy function.
     */
    override fun onDestroy() {
        // These removals and unbinds pair with the registrations and binds in onCreate, so
        // nothing that holds this activity is called or kept after destroy.
        val readyListeners = authorizationProvider.readyListeners
        readyListeners.remove(stateListener)
        authorizationProvider.changeListeners.remove(stateListener)
        boundTabsConnections.forEach(::unbindService)

        super.onDestroy()
    }

    /**
     * Handle key events.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        getPrirotorApp()
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Menu item selected callback.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Determine action id by item pressed.
        when (item.itemId) {
            // Each destination is navigated to with no arguments and no options, so it is pushed
            // on top of the current back stack.
            R.id.about -> navController.navigate(R.id.aboutFragment, null, null)
            R.id.cars -> navController.navigate(R.id.carsFragment, null, null)
            R.id.contact -> navController.navigate(R.id.contactFragment, null, null)
            R.id.help -> navController.navigate(R.id.helpFragment, null, null)
            // Logout only shows a confirmation dialog here; what happens on confirm depends on
            // MainUpdateFunction with index 0.
            R.id.logout -> showConfirmDialog(
                message = stringProvider.get(R.string.logout_message),
                title = stringProvider.get(R.string.logout_title),
                confirmText = stringProvider.get(R.string.logout),
                negativeButton = stringProvider.get(R.string.button_cancel),
                onConfirm = MainUpdateFunction(this, 0)
            )

            // Handled as a tap, so the drawer still closes and true is returned, even though the
            // item is normally hidden and disabled.
            R.id.menu_extra -> {
                getPrirotorApp()
            }

            // Opens the portal in a Custom Tab instead of a nav destination.
            R.id.portal -> openCustomTab("https://app.vendor.example/dashboard/")

            R.id.reservations -> navController.navigate(R.id.reservationsFragment, null, null)

            else -> return false
        }
        // Reached only for matched items; unmatched ids return false before this, leaving the
        // drawer open and the item not shown as selected.
        binding.drawerLayout.closeDrawers()
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val data = intent.data
        // Only an intent whose data host is auth.result, compared without case, starts the code
        // exchange; any other intent goes straight to the push check below.
        if (data != null && data.host.equals("auth.result", ignoreCase = true)) {
            val logger = AppLogger.logger
            // clearQuery drops the query, so the authorization code is not written to the log.
            logger.debug("Got auth result: ${data.buildUpon().clearQuery().build()}")
            // With no identityInfo or no tokenEndpoint, the redirect is ignored and nothing
            // reports it.
            identityInfo?.tokenEndpoint?.also { tokenEndpoint ->
                logger.info("redirectURI: vendorapp://auth.result")
                val repository = authRepository
                // If the redirect has no code parameter, this is null and is passed on unchanged.
                val code = data.getQueryParameter("code")
                val verifier = codeVerifier
                val clientId = sessionStore.clientId()
                val callback = ResultHandler(this, 2)
                // The TokenRequest is built from the repository, the endpoint, the code, the saved
                // verifier and the stored client id, then run through
                // CarDeleteAction.executeDefault with ResultHandler index 2 as its callback.
                CarDeleteAction.executeDefault(
                    CarDeleteAction(repository.executor, repository.client),
                    null,
                    null,
                    TokenRequest(repository, tokenEndpoint, code, verifier, clientId),
                    callback,
                    3
                )
            }
        }

        // Runs for every new intent, so one intent can carry both an auth result and a push
        // message.
        PushMessages.fromIntent(intent)?.also(::handlePushMessage)
    }

    /**
     * Cleared before super.onPause, so the holder refers to this activity only while it is
     * resumed; the cast throws if the lazy value is another AppBridge type.
     */
    override fun onPause() {
        (serviceHolder as ServiceHolder).activity = null
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Example: granted fine location gives true. A denied first result for
            // ACCESS_FINE_LOCATION re-checks the permission named by the app's locationPermission
            // value, which may differ. Empty arrays, as from a cancelled request, give false.
            10001 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionCallback?.onResult(true)
                    locationPermissionCallback = null
                } else if (permissions.isNotEmpty() && permissions[0] == "android.permission.ACCESS_FINE_LOCATION") {
                    val granted = ContextCompat.checkSelfPermission(
                        this, PrirotorApp.locationPermission.value
                    ) == PackageManager.PERMISSION_GRANTED
                    locationPermissionCallback?.onResult(granted)
                    locationPermissionCallback = null
                } else {
                    locationPermissionCallback?.onResult(false)
                    locationPermissionCallback = null
                }
            }

            // also runs even when no callback is set, so the field always ends up null.
            10006 -> dashboardCallback?.invoke(
                hasBluetoothPermissions()
            ).also {
                dashboardCallback = null
            }

            else -> { }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // containsKey is checked first because getLong returns 0 for a missing key, which would
        // turn "no pending id" into id 0.
        if (savedInstanceState.containsKey(PENDING_INSPECTION_PHOTO_ID_KEY)) {
            pendingInspectionPhotoId =
                savedInstanceState.getLong(PENDING_INSPECTION_PHOTO_ID_KEY)
        }

        if (savedInstanceState.containsKey(PENDING_AVATAR_CAR_ID_KEY)) {
            pendingAvatarCarId = savedInstanceState.getLong(PENDING_AVATAR_CAR_ID_KEY)
        }

        if (savedInstanceState.containsKey(IDENTITY_INFO_KEY)) {
            // API 33 and later use the typed overload; older versions cast with as?, which yields
            // null if the stored value has another type.
            identityInfo = if (Build.VERSION.SDK_INT >= 33)
                savedInstanceState.getSerializable(
                    IDENTITY_INFO_KEY,
                    IdentityInfoModel::class.java
                )
            else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(IDENTITY_INFO_KEY) as? IdentityInfoModel
            }
        }

        if (savedInstanceState.containsKey(CODE_VERIFIER_KEY)) {
            codeVerifier = savedInstanceState.getString(CODE_VERIFIER_KEY)
        }
    }

    override fun onResume() {
        super.onResume()
        (serviceHolder as ServiceHolder).activity = this
        getPrirotorApp()
        getPrirotorApp()
        // Throttle: 10 * 60 * 1000 = 600000 ms. A resume 4 minutes after the last check gives
        // 240000, which is less than that, so no check runs. lastUpdateCheckTime is not updated
        // here; currentTime is handed to the success callback.
        val currentTime = Date().time
        if (currentTime - lastUpdateCheckTime >= 10 * 60 * 1000L) {
            val manager = AppUpdateManagerFactory.create(this)
            appUpdateManager = manager
            // Only a success listener is attached, so a failed update-info task does nothing here.
            val appUpdateInfo = manager?.appUpdateInfo
            if (appUpdateInfo != null) {
                val callback = MainCallback(this, currentTime, 1)
                appUpdateInfo.addOnSuccessListener(SuccessListenerAdapter(callback, 8))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Remember pending inspection photo id.
        pendingInspectionPhotoId?.also { id ->
            outState.putLong(PENDING_INSPECTION_PHOTO_ID_KEY, id)
        }

        // Remember car id.
        pendingAvatarCarId?.also { id ->
            outState.putLong(PENDING_AVATAR_CAR_ID_KEY, id)
        }

        // Remember identity info.
        identityInfo?.also { info ->
            outState.putSerializable(IDENTITY_INFO_KEY, info)
        }

        // identityInfo and codeVerifier are kept so that an auth redirect arriving after the
        // activity was recreated can still complete the code exchange.
        codeVerifier?.also { verifier ->
            outState.putString(CODE_VERIFIER_KEY, verifier)
        }
    }

    /**
     * Listener for back navigation.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Hide drawer on back pressed.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            val drawerLayout = binding.drawerLayout
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START)
            } else {
                drawerLayout.openDrawer(GravityCompat.START)
            }
            return
        }

        // The nav host's primary fragment is asked first; if it is a BackPressHandler and returns
        // true, the back press ends here.
        val fragment = supportFragmentManager.findFragmentByTag("nav_host_fragment")
            ?.childFragmentManager?.primaryNavigationFragment
        (fragment as? BackPressHandler)?.also { handler ->
            // Delegate onBackPressed handling to fragment.
            if (handler.handleBackPress()) {
                return
            }
        }

        // Reached when the drawer is closed and no fragment consumed the press.
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    /**
     * Check if current fragment is InitFragment
     */
    override fun shouldKeepOnScreen(): Boolean {
        // Returns false when the nav host or its primary fragment is missing, which lets the
        // splash screen go away.
        return supportFragmentManager.findFragmentByTag("nav_host_fragment")
            ?.childFragmentManager?.primaryNavigationFragment is InitFragment
    }

    override fun onSupportNavigateUp(): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag("nav_host_fragment")
            ?.childFragmentManager?.primaryNavigationFragment
        // == true turns the null from a fragment that is not a NavigateUpHandler into false.
        val handled = (fragment as? NavigateUpHandler)?.handleNavigateUp() == true
        if (!handled) {
            // If the controller cannot go up, as at the top destination, the drawer is opened and
            // false is returned. A successful navigateUp returns true.
            if (!NavigationUI.navigateUp(navController, appBarConfig)) {
                binding.drawerLayout.openDrawer(GravityCompat.START)
                return false
            }
            return true
        }
        // Reached when the fragment handled the up press itself.
        return false
    }

    /**
     * Checks the Bluetooth permissions needed on Android 12 and later.
     */
    fun hasBluetoothPermissions(): Boolean {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions from Android 12 (API 31)
        // on, and both must be granted; on older versions this always returns true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    /**
     * Checks the permission named by the app's locationPermission value, the same one re-checked
     * for request code 10001.
     */
    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            PrirotorApp.locationPermission.value
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Helper to block drawer from other UI events.
     */
    fun lockDrawer() {
        binding.drawerLayout.setDrawerLockMode(1)
    }

    /**
     * Opens the app page in the Play Store.
     */
    fun openPlayStorePage() {
        // Uses this app's own packageName, so the listing opened is for whatever package is
        // running.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
        )
    }

    /**
     * Helper call to base onBackPressed() method.
     */
    fun callSuperBackPressed() {
        // Skips this class's onBackPressed override, so a BackPressHandler can fall back to
        // default back handling without re-entering its own handleBackPress.
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    /**
     * Unregisters the receiver and optionally drops the SMS code callback.
     */
    fun unregisterPushReceiver(clearSmsCallback: Boolean) {
        // Unregistering a receiver that is not registered throws; that is swallowed, so repeated
        // calls are harmless.
        pushReceiver?.also { receiver ->
            try {
                unregisterReceiver(receiver)
            } catch (ignored: Exception) {
                // No need to handle error if receiver is already unregistered.
            }
        }

        // The SMS callback is dropped only on request; the receiver reference stays set either
        // way.
        if (clearSmsCallback) {
            smsCodeCallback = null
        }
    }

    /**
     * Helper to edit navigation menu.
     */
    fun hideMenuItem() {
        // Hides and disables the same item onCreate already handles; if the item is missing,
        // nothing happens.
        binding.navigationView.menu.findItem(R.id.menu_extra)?.also { item ->
            getPrirotorApp()
            item.isVisible = false
            getPrirotorApp()
            item.isEnabled = false
        }
    }

    fun refreshSession() {
        // RefreshSessionTask runs on a new background scope and reports through SessionCallback
        // with index 3.
        val callback = SessionCallback(this, 3)
        CoroutineLauncher.launchDefault(
            ScopeFactory.create(DispatchersHolder.background),
            null,
            RefreshSessionTask(this, callback),
            3
        )
    }

    /**
     * Show a snackbar with a string resource.
     */
    fun showSnackbarResource(@StringRes resId: Int, longDuration: Boolean, isError: Boolean) {
        // getText keeps any styling in the resource, unlike getString.
        getText(resId).also { text ->
            showSnackbar(text, longDuration, isError)
        }
    }

    /**
     * Show a snackbar at the top of the screen.
     */
    fun showSnackbar(text: CharSequence, longDuration: Boolean, isError: Boolean) {
        // longDuration picks LENGTH_LONG, otherwise LENGTH_SHORT.
        val snackbar = Snackbar.make(
            binding.coordinator, text,
            if (longDuration) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT
        )
        // If the snackbar's params are not CoordinatorLayout params, the margin, gravity and width
        // changes are all skipped, but tint and line count still apply.
        val layout = snackbar.view as ViewGroup?
        if (layout != null) {
            (layout.layoutParams as? CoordinatorLayout.LayoutParams)?.also { params ->
                val margin = layout.resources.getDimensionPixelSize(R.dimen.snackbar_margin)
                val holder = insetsHolder
                // The margin from snackbar_margin is handed to the updater, which runs now if
                // insets are known or later from the holder's queue.
                val insetsAction = SnackbarInsetsFunction(params, margin)
                val insets = holder.insets
                if (insets != null) {
                    insetsAction.invoke(insets)
                } else {
                    holder.pending.add(insetsAction)
                }
                // Moves the snackbar to the top center and sizes it to its content instead of the
                // full width.
                params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // Highlight errors.
            if (isError) {
                // On API 23 and later, the error color is resolved against the activity theme.
                layout.background.setTint(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        layout.resources.getColor(R.color.errorBackground, theme)
                    } else {
                        @Suppress("DEPRECATION")
                        layout.resources.getColor(R.color.errorBackground)
                    }
                )
            }

            // Removes the line limit on the first TextView, so long error texts are not cut off.
            ViewTraversal.findFirstChild(layout, TextView::class.java)?.maxLines = Integer.MAX_VALUE
        }
        // Error snackbars use black text and others grey; this applies even when the layout was
        // null.
        snackbar.setTextColor(
            ContextCompat.getColor(
                this,
                if (isError) {
                    R.color.black
                } else {
                    R.color.grey
                }
            )
        )
        snackbar.show()
    }

    /**
     * Show notification.
     */
    fun showNeutralDialog(description: CharSequence, unit: Function0<Unit>) {
        // The neutral button wraps unit in DialogClickAction with index 2.
        AlertDialog.Builder(this, R.style.AppTheme_AlertDialog).apply {
            setMessage(description)
            setNeutralButton(stringProvider.get(R.string.ok_button), DialogClickAction(unit, 2))
        }.create().apply {
            show()
        }
    }

    /**
     * Show a message with an OK button.
     */
    fun showMessageDialog(
        description: CharSequence,
        dismissAction: DismissAction? = null,
    ) {
        // The dialog has no title, and its OK button does nothing beyond the default dismissal.
        AlertDialog.Builder(this, R.style.AppTheme_AlertDialog).apply {
            setTitle(null)
            setMessage(description)

            setPositiveButton(stringProvider.get(R.string.ok_button), NoOpClickListener())
            dismissAction?.also {
                // The dismiss listener runs however the dialog closes, including through the OK
                // button, so dismissAction fires on every close.
                setOnDismissListener(DismissCallback(it))
            }
        }.create().apply {
            show()
        }
    }

    /**
     * A null title shows no title. Null button texts fall back to the yes and negative_button
     * strings.
     */
    fun showConfirmDialog(
        message: CharSequence,
        title: CharSequence? = null,
        confirmText: CharSequence?,
        negativeButton: CharSequence? = null,
        cancelable: Boolean = true,
        onConfirm: Function1<Boolean, Unit>,
    ) {
        // The positive and negative buttons share this one listener wrapping onConfirm.
        val listener = DialogClickAction(onConfirm, 0)
        AlertDialog.Builder(this, R.style.AppTheme_AlertDialog).apply {
            setTitle(title)
            setMessage(message)
            setPositiveButton(confirmText ?: stringProvider.get(R.string.yes), listener)
            setNegativeButton(negativeButton ?: stringProvider.get(R.string.negative_button), listener)
            // With cancelable false, back and outside taps cannot close the dialog, so the user
            // must press a button.
            setCancelable(cancelable)
        }.create().apply {
            show()
        }
    }

    /**
     * Show a message for a service error.
     */
    fun handleError(error: Throwable?) {
        // Branches are checked in order and only the first match runs. A null error matches no
        // type and shows unknown_error, and SessionRefreshException triggers refreshSession with
        // no snackbar.
        when (error) {
            is SocketTimeoutException ->
                showSnackbarResource(R.string.connection_timeout, false, true)

            is UnknownHostException ->
                showSnackbarResource(R.string.network_unavailable, false, false)

            is ApiException -> {
                showSnackbarResource(R.string.system_error, false, true)
                // Besides the snackbar, an ApiException clears the stored auth state.
                sessionStore.setAuthState(null)
            }

            is AuthException, is AuthRequiredException, is AuthExpiredException, is AuthRevokedException -> {
                showSnackbarResource(R.string.not_authorized, false, true)
                // All four auth exception types lead to the same logout.
                handleUnauthorized()
            }

            is ResponseException -> {
                // Message fallback: the action's message, then the HTTP response message, then the
                // exception message, then unknown_error; shown long and as an error.
                showSnackbar(
                    error.action?.message ?: error.response?.message() ?: error.message
                    ?: getString(R.string.unknown_error),
                    true, true
                )
            }

            is SessionRefreshException -> refreshSession()

            is ServerErrorException, is ServiceUnavailableException ->
                showSnackbarResource(R.string.not_available, false, true)

            else ->
                showSnackbar(
                    StringBuilder(error?.localizedMessage ?: error?.message ?: getString(R.string.unknown_error)),
                    true, true
                )
        }
    }

    /**
     * The MainAction with index 2 runs from the logout completion lambda, so it only runs if
     * logout calls it.
     */
    fun handleUnauthorized() {
        authorizationProvider.logout { MainAction(this, 2).invoke() }
    }

    /**
     * Handle push message click navigation.
     */
    fun handlePushMessage(message: PushMessage) {
        AppLogger.logger.debug("handlePushMessageClick: $message")
        // whenReady defers the push handling until the authorization provider is ready, so a
        // tapped push from a cold start waits for auth state.
        authorizationProvider.whenReady(ActionFunction(3, this, message))
    }

    /**
     * Handle SMS code for Android API.
     */
    fun handleSmsCode(sms: String?) {
        // \b\d{6}\b finds the first run of exactly six digits. "Code 123456." gives 123456, and
        // "1234567" gives null. A null sms matches against an empty string, so the callback gets
        // null and is still cleared.
        Pattern.compile("(\\b\\d{6}\\b)")
            .matcher(sms ?: "").let {
                if (it.find()) it.group(0) else null
            }.also { code ->
                smsCodeCallback?.invoke(code)
                smsCodeCallback = null
            }
    }

    /**
     * Select car based on car id.
     */
    fun selectCar(carId: Long?, refresh: Boolean) {
        // Four paths. A null id goes to the dashboard. refresh refreshes that car. A different car
        // starts a background selection. The current car opens the dashboard if needed.
        val loading = loadingState
        if (carId != null) {
            loading.set(true)

            if (refresh) {
                // Returns with loadingState still true; this method never resets it on this path.
                authRepository.refreshCar(CarRefreshCallback(carId, this), true)
                return
            }

            val currentCarId = sessionStore.currentCarId()
            // A missing or different current car starts SelectCarTask on a background scope with
            // MainCallback index 0, leaving loadingState true.
            if (currentCarId == null || carId != currentCarId) {
                val repository = authRepository
                val callback = MainCallback(this, carId, 0)
                CoroutineLauncher.launchDefault(
                    ScopeFactory.create(DispatchersHolder.background),
                    null,
                    SelectCarTask(callback, repository, null),
                    3
                )
                return
            }

            val entry = navController.currentBackStackEntry
            // For the current car, navigation happens only if the dashboard is not already on top;
            // popping nav_graph inclusive clears the whole back stack first.
            if (entry == null || entry.destination.id != R.id.dashboardFragment) {
                navController.navigate(
                    R.id.dashboardFragment,
                    null,
                    NavOptions.Builder()
                        .setPopUpTo(R.id.nav_graph, true)
                        .build()
                )
            }

            loading.set(false)
            return
        }

        // With no car id, the dashboard opens on an emptied back stack and loading stays false.
        navController.navigate(
            R.id.dashboardFragment,
            null,
            NavOptions.Builder()
                .setPopUpTo(R.id.nav_graph, true)
                .build()
        )

        loading.set(false)
    }

    /**
     * The picked car's capabilities are in (ActivityCallback): the car becomes the active car in the
     * background (ApplyCarSelection), which then opens its dashboard.
     */
    fun handleCapabilities(carId: Long, items: List<*>, capabilities: CarCapabilities?) {
        CoroutineLauncher.launchDefault(
            ScopeFactory.create(DispatchersHolder.background),
            null,
            ApplyCarSelection(this, items, carId, capabilities),
            3
        )
    }

    /**
     * Start upload photos with progress notifications.
     */
    fun uploadPhotos(carId: Long, photos: List<String>, callback: CarCapabilities?) {
        // Runs on a new background scope; the photos list is passed through as given, with
        // callback as the capabilities argument.
        CoroutineLauncher.launchDefault(
            ScopeFactory.create(DispatchersHolder.background),
            null,
            UploadPhotosTask(
                this,
                photos,
                carId,
                callback,
                null
            ),
            3
        )
    }

    /**
     * Configure custom tab intent for supported browsers.
     */
    fun configureCustomTabIntent(customTabsIntent: CustomTabsIntent) {
        // The web URL only serves to ask which activities can view http(s) links.
        val baseIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example"))
        // Find chrome browser package
        val browserList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and later need the ResolveInfoFlags overload. MATCH_ALL lists every handler,
            // not just the default one.
            packageManager?.queryIntentActivities(
                baseIntent,
                PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong())
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager?.queryIntentActivities(
                baseIntent,
                PackageManager.MATCH_ALL
            )
        }
        // Null when the query returned nothing or no handler belongs to the com.android.chrome
        // package.
        val chromeItem = browserList?.firstOrNull {
            it.activityInfo?.packageName == "com.android.chrome"
        }

        AppLogger.logger.info("chromeItem: $chromeItem, browserList: $browserList")
        // Pins the tab to that package when it is installed; otherwise the system chooses which
        // browser opens it.
        if (chromeItem != null) {
            // Set to chrome as default.
            customTabsIntent.intent.setPackage("com.android.chrome")
        }
    }

    fun openCustomTab(url: String) {
        try {
            AppLogger.logger.info("Opening custom tab: $url")
            // Builds the tab on customTabsContext, which may be null, with the title shown and the
            // URL bar always visible.
            val customTabsIntent = CustomTabsIntent.Builder(customTabsContext)
                .setUrlBarHidingEnabled(false)
                .setShowTitle(true)
                .build()
                .apply {
                    intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
                    configureCustomTabIntent(this)
                }

            // Any exception from building or launching, such as having no browser, is logged and
            // swallowed, so a drawer tap never crashes.
            customTabsIntent.launchUrl(this, Uri.parse(url))
        } catch (e: Exception) {
            AppLogger.logger.error(e, "Failed to start general custom tab")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION") super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Both request codes pass true only for RESULT_OK, then clear their callback even when
            // none was set.
            10004 ->
                activityResultCallback?.invoke(resultCode == Activity.RESULT_OK).also {
                    activityResultCallback = null
                }

            10005 -> {
                secondaryResultCallback?.invoke(resultCode == Activity.RESULT_OK).also {
                    secondaryResultCallback = null
                }
            }

            else ->
                if (requestCode == 10008) {
                    // Only RESULT_OK passes the SMS text on; any other result leaves
                    // smsCodeCallback set and uncalled.
                    if (resultCode == Activity.RESULT_OK) {
                        handleSmsCode(
                            data?.getStringExtra(
                                com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_SMS_MESSAGE)
                        )
                    }
                }
        }
    }

    companion object {
        const val stable = 0

        /**
         * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; changing one makes
         * saved state from the old key unreadable.
         */
        private const val PENDING_INSPECTION_PHOTO_ID_KEY = "PendingInspectionPhotoId"
        private const val PENDING_AVATAR_CAR_ID_KEY = "PendingAvatarCarId"
        private const val IDENTITY_INFO_KEY = "IdentityInfo"
        private const val CODE_VERIFIER_KEY = "CodeVerifier"
    }
}
