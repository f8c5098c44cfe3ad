/*
 * Runs the dashboard map screen. In onViewCreated it ties the view model's event streams and live
 * values to observers and click handlers. While resumed it takes location updates from either HMS
 * or Google Play services, and it stops them on pause. It redraws markers and the route only where
 * the view model's current value differs from the matching last* field it drew before. Map padding
 * and overlay margins follow the bottom sheet and the system-bar inset. Popup menus for navigation
 * apps and car actions are built as item lists and anchored to the tapped view.
 */
package com.prirotor.app.screen.dashboard

import android.Manifest
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import app.main.NavigationFragment
import app.bridge.PermissionRationaleCallback
import dashboardui.MapFragmentTask as TaskRunnable
import com.google.android.gms.location.FusedLocationProviderClient as zzbi
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationServices
import com.prirotor.app.R
import com.prirotor.app.app.PrirotorApp
import common.ArgumentsLazy
import app.car2.CarDetailView
import common.CarOptionAction
import common.CarOptionCommand
import androidx.core.content.ContextCompat as ContextHelper
import app.callbacks.BottomSheetStateListener
import app.callbacks.CarDataSnapshot
import dashboardui.CarSelectionListener
import app.callbacks.CarTimeSelectionListener
import dashboardui.CarViewModel
import app.callbacks.DashboardActionHandler
import app.callbacks.DashboardArgumentsProvider
import app.callbacks.DashboardDialogObserver as DashboardCallback
import app.callbacks.DashboardClickListener
import app.callbacks.DashboardFragmentArgs
import app.callbacks.DashboardObserver
import app.callbacks.DashboardRunnable
import app.callbacks.GlobalLayoutListener
import dashboardui.GmsLocationCallback
import dashboardui.HmsLocationCallback
import dashboardui.LocationFailureListener
import app.callbacks.LocationSuccessListener
import app.callbacks.MapPaddingCallback
import dashboardui.NavigationLaunchCallback
import app.callbacks.ResolveItemChosenListener
import dashboardui.TripStartCallback
import app.databinding.GridListBinding as BottomSheetBinding
import app.databinding.MainScreenBinding2
import databinding.MainScreenBindingImpl
import flags.PackageManagerFlags
import kotlin.jvm.internal.Ref
import linkactions.LinkClickAction
import logging.AppLogger
import map.AnchorCoordinates
import map.MarkerClickListener
import menuactions.MenuAction
import permissions.PermissionRequest
import popup.PopupMenuItem
import popup.PopupMenuSeparator
import popupactions.PopupAction
import util.asLiveData
import util.getAppLabel
import util.getCachedBitmap
import util.ifNotNull
import util.listsEqual
import util.measureMapPadding
import util.observe
import util.showPopupAligned
import util.toLatLng
import viewmodels.ViewModelFactoryProducer
import viewmodels.ViewModelInitializer
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import app.callbacks.*
import app.util.current as d
import androidx.core.view.WindowInsetsCompat

/**
 * Screen fragment backed by CarViewModel and MainScreenBinding2. Most behaviour runs through
 * numbered observer, listener and callback objects that receive this fragment.
 */
class DashboardFragment : NavigationFragment<CarViewModel, MainScreenBinding2>() {

  var popupWindow: PopupWindow? = null
  /**
   * Google Play services location client. Only startLocationUpdates sets it, on the non-HMS path,
   * and onPause unregisters its callback.
   */
  var locationClient: zzbi? = null
  /**
   * HMS location client. Only startLocationUpdates sets it, on the HMS path, and onPause
   * unregisters its listener.
   */
  var fusedLocationClient: FusedLocationProviderClient? = null

  /**
   * The last* fields hold what updateMapOverlays last put on the map. Null means nothing is drawn
   * for that item, so the next pass draws it again; this is why every map.clear() resets them.
   */
  var lastMyLocation: AnchorCoordinates? = null
  var lastCarLocation: AnchorCoordinates? = null
  var lastTripStart: AnchorCoordinates? = null
  var lastTripEnd: AnchorCoordinates? = null
  /**
   * Compared with listsEqual against the log book's stops to decide whether the untagged stop
   * markers must be rebuilt.
   */
  var lastRouteStops: List<AnchorCoordinates>? = null
  /**
   * When this differs from the log book's selectionKey, the map is cleared and the trip route is
   * drawn again.
   */
  var lastSelectionKey: String? = null
  var selectedSheetState: Int? = null

  val navArgs = ArgumentsLazy(DashboardFragmentArgs::class, DashboardArgumentsProvider(this, 0))

  /**
   * LazyThreadSafetyMode.NONE skips locking, so the view model must first be read on a single
   * thread, here the main thread.
   */
  val viewModelLazy: Lazy<*> = lazy(
    LazyThreadSafetyMode.NONE,
    ViewModelInitializer(this, DashboardArgumentsProvider(this, 1), ViewModelFactoryProducer(this, 1), 1)
  )

  override val savedState = CarDataSnapshot()

  val layoutResId = R.layout.dashboard_fragment

  /**
   * Makes updateMapPadding post its child-fragment-manager task at most once. It becomes true only
   * after a manager is obtained, and no shown code resets it.
   */
  val fragmentManagerRequested = AtomicBoolean(false)

  /**
   * Google Play services callback, registered in startLocationUpdates and removed in onPause.
   */
  val locationCallback = GmsLocationCallback(this)

  /**
   * HMS callback, registered in startLocationUpdates and removed in onPause.
   */
  val locationListener = HmsLocationCallback(this)

  /**
   * Added to the view tree in onResume and removed in onPause, so each resume registers it exactly
   * once.
   */
  val layoutListener = GlobalLayoutListener(this, 0)

  override val iconId: Int get() = 0

  override val layoutId: Int get() = layoutResId

  override val viewModel: CarViewModel
    get() = viewModelLazy.value as CarViewModel

  /**
   * Returns the same snapshot instance that savedState holds.
   */
  fun saveState(): Parcelable = savedState

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Any configuration change resets the map's my-location layer, controls and padding through
    // disableMyLocation.
    disableMyLocation()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The base class must run first so the binding exists before the getBindingHolder() lookups
    // below.
    super.onViewCreated(view, savedInstanceState)
    val vm = viewModel

    // Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and is
    // registered again on the next onViewCreated. The integer argument picks which handler the
    // shared observer class runs.
    observe(vm.messageEvents, viewLifecycleOwner, DashboardCallback(this, vm, 14))
    observe(vm.loadingEvents, viewLifecycleOwner, DashboardObserver(this, 4))
    observe(vm.stateEvents, viewLifecycleOwner, DashboardObserver(this, 11))
    observe(vm.selectionEvents, viewLifecycleOwner, DashboardObserver(this, 14))
    observe(vm.mapEvents, viewLifecycleOwner, DashboardObserver(this, 16))
    observe(vm.cameraEvents, viewLifecycleOwner, DashboardObserver(this, 17))
    observe(vm.errorEvents, viewLifecycleOwner, DashboardObserver(this, 18))
    observe(vm.carEvents, viewLifecycleOwner, DashboardObserver(this, 19))
    observe(vm.listEvents, viewLifecycleOwner, DashboardObserver(this, 20))
    observe(vm.routeEvents, viewLifecycleOwner, DashboardObserver(this, 21))
    observe(vm.locationEvents, viewLifecycleOwner, DashboardCallback(this, vm, 15))
    observe(vm.resultEvents, viewLifecycleOwner, DashboardCallback(this, vm, 16))
    observe(vm.sessionEvents, viewLifecycleOwner, DashboardObserver(this, 0))
    observe(vm.dismissEvents, viewLifecycleOwner, DashboardCallback(this, vm, 0))
    observe(vm.navigateEvents, viewLifecycleOwner, DashboardCallback(this, vm, 1))
    observe(vm.menuEvents, viewLifecycleOwner, DashboardObserver(this, 1))
    // These values go through asLiveData before they are observed, so they follow the same
    // lifecycle rules as the other streams.
    observe(asLiveData(vm.statusLive), viewLifecycleOwner, DashboardCallback(this, vm, 2))
    observe(asLiveData(vm.summaryLive), viewLifecycleOwner, DashboardCallback(this, vm, 3))
    observe(asLiveData(vm.detailLive), viewLifecycleOwner, DashboardObserver(this, 2))
    observe(asLiveData(vm.photoLive), viewLifecycleOwner, DashboardObserver(this, 3))
    observe(asLiveData(vm.pendingLive), viewLifecycleOwner, DashboardObserver(this, 5))
    observe(vm.carDetail, viewLifecycleOwner, DashboardCallback(this, vm, 4))
    observe(vm.myLocation, viewLifecycleOwner, DashboardActionHandler(this, 0))
    observe(vm.logBook, viewLifecycleOwner, DashboardCallback(vm, this))
    observe(vm.mapHolder, viewLifecycleOwner, DashboardActionHandler(this, 1))
    observe(vm.tripStart, viewLifecycleOwner, DashboardObserver(this, 6))
    observe(vm.tripEnd, viewLifecycleOwner, DashboardObserver(vm, this))
    observe(vm.noCommandsMapEvents, viewLifecycleOwner, DashboardObserver(this, 8))
    observe(vm.mapStyleEvents, viewLifecycleOwner, DashboardObserver(this, 9))
    observe(vm.cameraMoveEvents, viewLifecycleOwner, DashboardObserver(this, 10))
    observe(vm.panelEvents, viewLifecycleOwner, DashboardObserver(this, 12))
    observe(vm.sheetEvents, viewLifecycleOwner, DashboardCallback(this, vm, 6))
    observe(vm.lockEvents, viewLifecycleOwner, DashboardCallback(this, vm, 7))
    observe(vm.fuelEvents, viewLifecycleOwner, DashboardCallback(this, vm, 8))
    observe(vm.chargeEvents, viewLifecycleOwner, DashboardCallback(this, vm, 9))
    observe(vm.tireEvents, viewLifecycleOwner, DashboardCallback(this, vm, 10))
    observe(vm.serviceEvents, viewLifecycleOwner, DashboardCallback(this, vm, 11))
    observe(vm.defectEvents, viewLifecycleOwner, DashboardCallback(this, vm, 12))
    observe(vm.trailerEvents, viewLifecycleOwner, DashboardCallback(this, vm, 13))
    observe(vm.keyEvents, viewLifecycleOwner, DashboardObserver(this, 13))
    observe(vm.carDetailEvents, viewLifecycleOwner, DashboardObserver(this, 15))
    observe(vm.stateTrigger, viewLifecycleOwner, DashboardActionHandler(this, 2))
    observe(vm.closeTrigger, viewLifecycleOwner, DashboardActionHandler(this, 3))

    vm.setRefreshing(false)
    // If the binding or sheet is missing, no sheet callback is added, because getBindingHolder()
    // yields null before the binding is set.
    getBindingHolder().value?.sheet?.bottomSheet?.let { sheet ->
      BottomSheetBehavior.from(sheet).addBottomSheetCallback(BottomSheetStateListener(this))
    }

    // Each button gets a DashboardClickListener whose kind (0 to 3) selects the action. A null
    // link in the chain leaves that button without a listener.
    getBindingHolder().value?.sheet?.carPanel?.expandButton?.setOnClickListener(DashboardClickListener(this, 0))
    getBindingHolder().value?.sheet?.searchBar?.searchButton?.setOnClickListener(DashboardClickListener(this, 1))
    getBindingHolder().value?.sheet?.carPanel?.lockButton?.setOnClickListener(DashboardClickListener(this, 2))
    getBindingHolder().value?.sheet?.carPanel?.menuButton?.setOnClickListener(DashboardClickListener(this, 3))
  }

  override fun onResume() {
    super.onResume()
    // Updates start only when permission is already held; without it the screen runs without
    // location until a later resume.
    if (getMainActivity()?.hasLocationPermission() == true) {
      startLocationUpdates()
    }
    view?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
  }

  override fun onPause() {
    // Each removal is skipped when its client was never created, so only the provider that
    // startLocationUpdates used is unregistered.
    view?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    locationClient?.removeLocationUpdates(locationCallback)
    fusedLocationClient?.removeLocationUpdates(locationListener)
    super.onPause()
  }

  /**
   * Picks the provider from mapConfig. It asks once for the last known location, then requests
   * high-accuracy updates every 1000 ms. They are delivered on the main looper, so the callbacks
   * can touch views and the map.
   */
  fun startLocationUpdates() {
    val activity = getMainActivity() ?: return
    // The permission is checked again here because callers other than onResume may reach this
    // method.
    if (getMainActivity()?.hasLocationPermission() != true) {
      return
    }
    if (viewModel.mapConfig.useHuaweiServices()) {
      val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)
      fusedLocationClient = fusedLocationProviderClient
      // lastLocation is a one-shot task. Its result goes to LocationSuccessListener kind 0, and a
      // failure goes to LocationFailureListener kind 0.
      fusedLocationProviderClient?.lastLocation?.run {
        addOnSuccessListener(LocationSuccessListener(this@DashboardFragment, 0))
        addOnFailureListener(LocationFailureListener(0))
      }
      val request = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        .setInterval(1000L)
      fusedLocationClient?.requestLocationUpdates(request, locationListener, Looper.getMainLooper())
    } else {
      val api = com.google.android.gms.location.LocationServices.API
      val client = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(activity)
      locationClient = client
      client.lastLocation?.run {
        // On this path the success result is routed through DashboardActionHandler kind 4 before
        // it reaches the fragment.
        addOnSuccessListener(LocationSuccessListener(DashboardActionHandler(this@DashboardFragment, 4), 1))
        addOnFailureListener(LocationFailureListener(1))
      }
      val request = com.google.android.gms.location.LocationRequest.create()
      request.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY)
      request.setInterval(1000L)
      locationClient?.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
    }
  }

  override fun bindViewModel(viewBinding: MainScreenBinding2, viewModel: CarViewModel) {
    // The cast assumes the generated implementation class, because the dirty flags and rebind are
    // only reachable there.
    val impl = viewBinding as MainScreenBindingImpl
    impl.viewModel = viewModel
    // Marks the view model variable dirty so the binding is re-evaluated.
    synchronized(impl) {
      // The flag is set under the binding's own lock before requestRebind, so the next rebind pass
      // re-reads the view-model variable.
      impl.dirtyFlags = impl.dirtyFlags or 0x80000L
    }
    impl.notifyPropertyChanged(27)
    impl.requestRebind()
  }

  /**
   * With animate true it waits 50 ms on the main thread and lets DashboardRunnable kind 0 do the
   * work, returning without touching padding now. With false it updates the padding at once.
   */
  fun refreshMap(animate: Boolean) {
    if (animate) {
      Handler(Looper.getMainLooper()).postDelayed(DashboardRunnable(this, 0), 50L)
      return
    }
    updateMapPadding()
  }

  /**
   * Resets both map types: padding first, then the my-location layer off and all four built-in
   * controls disabled. Errors from the my-location change are logged, not thrown, so the control
   * settings are still applied.
   */
  fun disableMyLocation() {
    refreshMap(false)

    viewModel.mapHolder.value?.googleMap?.run {
      try {
        isMyLocationEnabled = false
      } catch (e: Exception) {
        AppLogger.instance.logError(e, "Failed to disable my location")
      }
      uiSettings.run {
        isCompassEnabled = false
        isMapToolbarEnabled = false
        isMyLocationButtonEnabled = false
        isZoomControlsEnabled = false
      }
    }

    viewModel.mapHolder.value?.huaweiMap?.run {
      try {
        // On the HMS map the layer is changed only while location permission is held.
        if (getMainActivity()?.hasLocationPermission() == true) {
          isMyLocationEnabled = false
        }
      } catch (e: Exception) {
        AppLogger.instance.logError(e, "Failed to disable my location")
      }
      uiSettings.run {
        isCompassEnabled = false
        isMapToolbarEnabled = false
        isMyLocationButtonEnabled = false
        isZoomControlsEnabled = false
      }

      // This step runs only when the HMS map exists. It loads the raw style resource onto
      // whichever maps the holder has, and any loading error is ignored.
      val cfg = viewModel.mapConfig
      val controller = viewModel.mapHolder.value
      val mapContext = cfg.context
      try {
        controller?.googleMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(mapContext, R.raw.uber_style_map))
        controller?.huaweiMap?.setMapStyle(
          com.huawei.hms.maps.model.MapStyleOptions.loadRawResourceStyle(mapContext, R.raw.uber_style_map)
        )
      } catch (e: Exception) {
      }
    }
  }

  /**
   * Redraws the map incrementally. For each item it compares the view model's value with the
   * matching last* field and removes and redraws that item only when they differ. A full clear
   * happens when the stops or the selection key change. Nothing happens until both the map holder
   * and the activity exist.
   */
  fun updateMapOverlays() {
    refreshMap(false)

    viewModel.mapHolder.value?.let { map ->
      getMainActivity()?.let { activity ->
        var stopsChanged = !listsEqual(lastRouteStops, viewModel.logBook.d()?.stops) &&
          (!lastRouteStops.isNullOrEmpty() || !viewModel.logBook.d()?.stops.isNullOrEmpty())

        if (stopsChanged) {
          map.clear()
          lastMyLocation = null
          lastCarLocation = null
          lastTripStart = null
          lastTripEnd = null
          lastRouteStops = null
          // Resetting the key to null here also makes the next block run whenever the log book has
          // a non-null key.
          lastSelectionKey = null
        }

        // A new selection clears the map and forces stopsChanged true so the stops are redrawn.
        // The start marker is drawn only when both a start and a first route point exist. The
        // route colour is null when there is no context. If both keys are null, this block is
        // skipped.
        if (lastSelectionKey != viewModel.logBook.d()?.selectionKey) {
          map.clear()
          lastRouteStops = null
          stopsChanged = true
          lastMyLocation = null
          lastCarLocation = null
          lastTripStart = null
          lastTripEnd = null
          ifNotNull(
            viewModel.logBook.d()?.start,
            viewModel.logBook.d()?.routePoints?.firstOrNull(),
            TripStartCallback(map, this, activity, 0)
          )
          viewModel.logBook.d()?.routePoints
            ?.let { points ->
              map.addRoute(
                points,
                context?.let { ContextHelper.getColor(it, R.color.colorPrimary) },
                resources.getDimension(R.dimen.detail_record_route_width),
                getCachedBitmap(R.drawable.ic_trip_point, activity, R.color.colorPrimary)
              )
            }
          lastSelectionKey = viewModel.logBook.d()?.selectionKey
        }

        // The marker with the MyLocation tag is replaced only when the position moves. Its icon
        // depends on whether the map follows the user.
        viewModel.myLocation.value?.let { location ->
          val position = toLatLng(location)
          if (lastMyLocation != position) {
            map.removeMarkersByTag("MyLocation")
            map.addDirectionMarker(
              if (viewModel.followMyLocation.value) getCachedBitmap(R.drawable.ic_marker_default, activity, 0)
              else getCachedBitmap(R.drawable.ic_marker_blue, activity, 0),
              position,
              false,
              "MyLocation"
            )
            lastMyLocation = position
          }
        }

        val carTarget = viewModel.carDetail.d()?.location
        if (carTarget != null) {
          // lastCarLocation is recorded even when the marker is hidden, so a hidden car is not
          // retried until its location changes.
          if (lastCarLocation != carTarget) {
            map.removeMarkersByTag("CarLocation")
            val detail = viewModel.carDetail.d()
            if (detail == null || !detail.markerHidden) {
              map.addDirectionMarker(
                viewModel.carDetail.d()?.let { getCachedBitmap(it.markerIcon, activity, 0) },
                carTarget,
                true,
                "CarLocation"
              )
            }
            lastCarLocation = carTarget
          }
        } else if (lastCarLocation != null) {
          viewModel.carPanelVisible.set(true)
          map.removeMarkersByTag("CarLocation")
          lastCarLocation = null
          viewModel.carPanelExpanded.set(false)
          viewModel.carPanelLocked.set(false)
        }

        // Stop markers carry no tag, so removeMarkersByTag cannot reach them. Only a map.clear()
        // removes them, which is why they are added only when stopsChanged is true.
        viewModel.logBook.d()?.stops?.let {
          if (stopsChanged) {
            it.forEach { position ->
              map.addDirectionMarker(
                getCachedBitmap(R.drawable.ic_progress, activity, 0),
                position,
                true,
                null
              )
            }
            lastRouteStops = it
          }
        }

        // The start and end markers each keep their own tag, so either can be moved without
        // clearing the map. They differ only in icon, tag and the final float argument.
        viewModel.logBook.d()?.start?.let { start ->
          if (lastTripStart != start) {
            map.removeMarkersByTag("TripStart")
            map.addDirectionMarker(
              getCachedBitmap(R.drawable.ic_trip_start, activity, 0),
              start,
              true,
              "TripStart",
              1.0f
            )
            lastTripStart = start
          }
        }

        viewModel.logBook.d()?.end?.let { end ->
          if (lastTripEnd != end) {
            map.removeMarkersByTag("TripEnd")
            map.addDirectionMarker(
              getCachedBitmap(R.drawable.ic_trip_end, activity, 0),
              end,
              true,
              "TripEnd",
              2.0f
            )
            lastTripEnd = end
          }
        }
      }

      // The marker click listener is set again on each call, even when the activity is null.
      // Errors from either map are ignored so the other map still gets it.
      val dispatcher = DashboardActionHandler(this, 5)

      try {
        map.googleMap?.setOnMarkerClickListener(MarkerClickListener(dispatcher))
      } catch (e: Exception) {
      }

      try {
        map.huaweiMap?.setOnMarkerClickListener(MarkerClickListener(dispatcher))
      } catch (e: Exception) {
      }
    }
  }

  /**
   * On the first call that can reach childFragmentManager (which throws when the fragment is not
   * attached), it posts TaskRunnable once. It then measures the map padding from the sheet and the
   * system-bar bottom inset (0 when there are no insets) and pushes the three overlays up by that
   * padding.
   */
  fun updateMapPadding() {
    if (!fragmentManagerRequested.get()) {
      val manager = Ref.ObjectRef<FragmentManager?>()
      try {
        manager.element = childFragmentManager
      } catch (e: Exception) {
        AppLogger.instance.logError(e, "Failed to get childFragmentManager")
      }
      if (manager.element != null) {
        fragmentManagerRequested.set(true)
        Handler(Looper.getMainLooper()).post(TaskRunnable(1, this, manager))
      }
    }

    val bottomInset = viewModel.windowInsets.insets?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0

    // Both measureMapPadding calls share this IntRef through their callbacks; its value after both
    // calls sets the overlay margins.
    val padding = Ref.IntRef()
    measureMapPadding(
      viewModel.mapHolder.value?.googleMap,
      getBindingHolder().value?.mapContainer,
      getBindingHolder().value?.sheet?.bottomSheet,
      MapPaddingCallback(padding, bottomInset, 0)
    )

    measureMapPadding(
      viewModel.mapHolder.value?.huaweiMap,
      getBindingHolder().value?.mapContainer,
      getBindingHolder().value?.sheet?.bottomSheet,
      MapPaddingCallback(padding, bottomInset, 1)
    )

    // Returns without moving the overlays when there is no context; the map padding above is
    // already applied. Example: padding 600 and margin 16 give side margins of 16, top 0 and
    // bottom 616.
    val margin = context?.resources?.getDimensionPixelSize(R.dimen.detail_record_padding) ?: return
    (getBindingHolder().value?.primaryOverlay?.layoutParams as? CoordinatorLayout.LayoutParams)
      ?.setMargins(margin, 0, margin, padding.element + margin)

    (getBindingHolder().value?.secondaryOverlay?.layoutParams as? CoordinatorLayout.LayoutParams)
      ?.setMargins(margin, 0, margin, padding.element + margin)

    (getBindingHolder().value?.tertiaryOverlay?.layoutParams as? CoordinatorLayout.LayoutParams)
      ?.setMargins(margin, 0, margin, padding.element + margin)
  }

  fun openNavigationFor(detail: CarDetailView, info: ResolveInfo) {
    val latitude = detail.location?.latitude
    val longitude = detail.location?.longitude
    // Navigation starts only when both coordinates are non-null.
    ifNotNull(latitude, longitude, NavigationLaunchCallback(0, info, this))
  }

  /**
   * Asks for background location only on API 29+ when foreground location is already granted;
   * otherwise it asks for the app's configured foreground permission. A rationale is shown only
   * when the chosen permission is not granted. Its callback receives the request, so the request
   * is made after the rationale.
   */
  fun requestLocationPermission(background: Boolean) {
    val request = PermissionRequest(background, this)
    val activity = getMainActivity() ?: return
    val locationPermission = PrirotorApp.locationPermission
    // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held.
    val foregroundGranted = ContextHelper.checkSelfPermission(activity, locationPermission.value) == 0
    val permission: String
    val requested: String
    if (background && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && foregroundGranted) {
      permission = Manifest.permission.ACCESS_BACKGROUND_LOCATION
      requested = Manifest.permission.ACCESS_BACKGROUND_LOCATION
    } else {
      permission = locationPermission.value
      requested = Manifest.permission.ACCESS_FINE_LOCATION
    }
    val sdkInt = Build.VERSION.SDK_INT
    // Below API 29 background access comes with the foreground grant, so this is true there. On
    // API 29+ it is true only on the background path. Example: API 33, background true, foreground
    // granted gives true.
    request.backgroundRequested = if (sdkInt >= Build.VERSION_CODES.Q) {
      requested == Manifest.permission.ACCESS_BACKGROUND_LOCATION
    } else {
      true
    }

    if (ContextHelper.checkSelfPermission(activity, permission) != 0) {
      val message: CharSequence = if (requested == Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
        val strings = activity.getStrings()
        // From API 30 the system's own label for the background option is used, with a string
        // resource as fallback when it is blank.
        val optionLabel: CharSequence = if (sdkInt >= Build.VERSION_CODES.R) {
          activity.packageManager
            .backgroundPermissionOptionLabel
            .takeIf(CharSequence::isNotBlank)
            ?: activity.getStrings().getText(R.string.create)
        } else {
          activity.getStrings().getText(R.string.create)
        }
        strings.format(R.string.rationale_location_background, optionLabel)
      } else {
        activity.getStrings().getText(R.string.rationale_location)
      }
      activity.showPermissionRationale(message, PermissionRationaleCallback(activity, request, requested, 1))
    }
  }

  /**
   * Lists every activity that handles a geo: VIEW intent, one item per app, or one generic item
   * when none is found. It always adds a share item. Without an activity the popup opens with no
   * items.
   */
  fun showOverflowMenu(view: View?) {
    if (view == null) {
      return
    }
    val content = BottomSheetBinding.inflate(LayoutInflater.from(view.context))
    val popup = PopupWindow(content.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    val items = ArrayList<Any>()
    val resolvedApps = Ref.ObjectRef<List<ResolveInfo>?>()
    val activity = getMainActivity()
    if (activity != null) {
      try {
        val uri = Uri.parse("geo:0,0")
        val intent = Intent("android.intent.action.VIEW", uri)
        // From API 33 the query uses the flags-object overload; older releases take an int flag.
        if (Build.VERSION.SDK_INT >= 33) {
          resolvedApps.element = activity.packageManager
            ?.queryIntentActivities(intent, PackageManagerFlags.resolveInfoFlags())
        } else {
          resolvedApps.element = activity.packageManager?.queryIntentActivities(intent, 65536)
        }
      } catch (e: Exception) {
        AppLogger.instance.logMessage("Failed to list geo activities")
      }

      val apps = resolvedApps.element
      if (apps != null && apps.isNotEmpty()) {
        val count = resolvedApps.element?.size ?: 0
        for (index in 0 until count) {
          val strings = viewModel.strings
          // An app without a readable label is shown as "..." inside the open_in text.
          val label: CharSequence = resolvedApps.element?.get(index)
            ?.activityInfo
            ?.let { getAppLabel(it, activity) }
            ?: "..."
          val text = strings.format(R.string.open_in, label)
          // The listener gets the Ref and an index, so it reads the resolved list when the item is
          // clicked.
          items.add(PopupMenuItem(text, ResolveItemChosenListener(this, popup, resolvedApps, index)))
        }
      } else {
        items.add(PopupMenuItem(viewModel.strings.getText(R.string.open_in_maps), MenuAction(2, this, popup)))
      }
      items.add(PopupMenuItem(viewModel.strings.getText(R.string.share_location), PopupAction(3, this, popup)))
    }
    content.setItems(items)
    popup.isOutsideTouchable = true
    popup.elevation = viewModel.contextProvider.getContext().resources.getDimension(R.dimen.detail_record_margin)
    // Unlike the car menu, this popup uses the dialog animation and is centred on its anchor.
    popup.animationStyle = android.R.style.Animation_Dialog

    val offset = viewModel.contextProvider.getDimenPx(R.dimen.detail_record_elevation)
    showPopupAligned(popup, view, offset, Gravity.CENTER_HORIZONTAL, getBindingHolder().value?.root, false)
  }

  /**
   * Does nothing without a view or a current car detail. Two items are always present, four more
   * depend on the car's flags, and link items follow a separator. A non-null empty links list
   * still adds the separator.
   */
  fun showCarMenu(view: View?) {
    if (view == null) {
      return
    }
    val detail = viewModel.carDetail.d() ?: return
    val content = BottomSheetBinding.inflate(LayoutInflater.from(view.context))
    val popup = PopupWindow(content.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    val items = ArrayList<Any>()
    items.add(
      PopupMenuItem(
        viewModel.strings.getText(R.string.car_menu_trip_settings),
        CarSelectionListener(this, detail, popup, 0),
        iconRes = R.drawable.ic_calendar
      )
    )
    items.add(
      PopupMenuItem(
        viewModel.strings.getText(R.string.car_refresh),
        CarTimeSelectionListener(this, detail, popup, 0),
        iconRes = R.drawable.ic_refresh
      )
    )

    if (detail.flagEnabled) {
      items.add(
        PopupMenuItem(
          viewModel.strings.getText(R.string.car_menu_sos),
          CarOptionAction(this, detail, popup, 2),
          iconRes = R.drawable.ic_flag
        )
      )
    }

    if (detail.targetEnabled) {
      items.add(
        PopupMenuItem(
          viewModel.strings.getText(R.string.car_menu_transport_mode),
          CarOptionCommand(this, detail, popup, 2),
          iconRes = R.drawable.ic_target
        )
      )
    }

    if (detail.lockEnabled) {
      items.add(
        PopupMenuItem(
          viewModel.strings.getText(R.string.switch_lock),
          CarSelectionListener(this, detail, popup, 1),
          iconRes = R.drawable.ic_lock
        )
      )
    }

    if (detail.downloadEnabled) {
      items.add(
        PopupMenuItem(
          viewModel.strings.getText(R.string.car_menu_call_admin),
          CarTimeSelectionListener(this, detail, popup, 1),
          iconRes = R.drawable.ic_download
        )
      )
    }

    detail.links?.let { links ->
      items.add(PopupMenuSeparator())
      for (link in links) {
        items.add(
          PopupMenuItem(
            link.getLabel(),
            LinkClickAction(3, this, detail, link, popup),
            iconRes = R.drawable.ic_link
          )
        )
      }
    }

    // The flex layout must be chosen before setItems so the items are laid out with it.
    content.useFlexLayout()
    content.setItems(items)
    popup.isOutsideTouchable = true
    popup.elevation = viewModel.contextProvider.getContext().resources.getDimension(R.dimen.detail_record_margin)

    val offset = viewModel.contextProvider.getDimenPx(R.dimen.detail_record_elevation)
    // Aligned to the anchor's end edge, offset by the elevation dimension in pixels.
    showPopupAligned(popup, view, offset, Gravity.END, getBindingHolder().value?.root, false)
  }

  /** The screen's binding once its view exists (null before). */
  fun getBindingHolder(): Lazy<MainScreenBinding2?> =
    lazyOf(try { binding } catch (e: UninitializedPropertyAccessException) { null })

  /** The navigation arguments, under the name the view model's definition reads them by. */
  val dashboardViewModel get() = navArgs

  /** Set when a failed request should load the car's data again (see DashboardObserver kind 15). */
  var needsRefresh: Boolean = false

  /** The navigation apps' list for the car (its navigation button). */
  fun showNavigationMenu(view: View?) = showOverflowMenu(view)

  /** Navigates to the car in [info]'s app, or in whichever app the system picks when it is null. */
  fun openNavigation(detail: CarDetailView, info: ResolveInfo?) {
    // Both branches launch only when the car has a latitude and a longitude.
    if (info != null) {
      openNavigationFor(detail, info)
    } else {
      ifNotNull(detail.location?.latitude, detail.location?.longitude, NavigationLaunchCallback(0, null, this))
    }
  }
}
