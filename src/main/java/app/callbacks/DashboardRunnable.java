/*
 * Runs one of three dashboard jobs, chosen by type. Type 0 recomputes the map padding, and any
 * type other than 0 or 1 asks for location permission. Type 1 refreshes the map and then, if the
 * map still needs framing, picks a car position and a device position. For each, it prefers the
 * logbook entry and falls back to the live car detail or the last device fix. With neither
 * position known, it renders the saved map bounds. Otherwise it fits the camera to the known
 * anchors. The view model's mapReady, mapVisible and paddingApplied flags carry state between runs
 * and decide whether a later run frames the map again.
 */
package app.callbacks;

import com.prirotor.app.R;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.view.View;

import app.car2.CarDetailView;
import app.databinding.MainScreenBinding2;
import app.logbook.LogBookEntry;

import com.prirotor.app.screen.dashboard.DashboardFragment;

import geo.LocationConverter;

import java.util.ArrayList;

import kotlin.math.MathKt;

import app.maps.AnchorCoordinates;
import app.maps.MapHolder;
import app.maps.GeoBounds;

public final class DashboardRunnable implements Runnable {
    public final int type;
    public final DashboardFragment fragment;

    public DashboardRunnable(DashboardFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                fragment.updateMapPadding();
                return;
            case 1: {
                DashboardFragment fragment = this.fragment;
                // The map refresh happens on every type 1 run, before any of the checks below.
                fragment.refreshMap(false);
                DashboardViewModel viewModel = fragment.getViewModel();
                // Nothing more is done while there is no map holder or the view model is busy.
                if (viewModel.mapHolder.get() != null && !viewModel.busy.get()) {
                    androidx.databinding.ObservableBoolean mapReady = viewModel.mapReady;
                    boolean ready = mapReady.get();
                    androidx.databinding.ObservableBoolean mapVisible = viewModel.mapVisible;
                    // Once a run has set both mapReady and mapVisible, later runs skip framing
                    // entirely.
                    if (!ready || !mapVisible.get()) {
                        androidx.lifecycle.LiveData logBookLiveData = viewModel.logBookLiveData;
                        LogBookEntry entry = (LogBookEntry) logBookLiveData.getValue();
                        Integer padding = null;
                        AnchorCoordinates carPosition;
                        // The assignment inside the condition keeps the logbook's car position
                        // when present; otherwise the car detail's location is used, or null.
                        if (entry == null || (carPosition = entry.getCarPosition()) == null) {
                            CarDetailView carDetailView = (CarDetailView) viewModel.carDetailLiveData.getValue();
                            if (carDetailView != null) {
                                carPosition = carDetailView.getLocation();
                            } else {
                                carPosition = null;
                            }
                        }
                        LogBookEntry entry1 = (LogBookEntry) logBookLiveData.getValue();
                        AnchorCoordinates devicePosition;
                        // Same fallback for the device: the logbook's device position first, then
                        // the last fix converted to coordinates, else null.
                        if (entry1 == null || (devicePosition = entry1.getDevicePosition()) == null) {
                            Location lastLocation = (Location) viewModel.lastLocation.get();
                            if (lastLocation != null) {
                                devicePosition = LocationConverter.toCoordinates(lastLocation);
                            } else {
                                devicePosition = null;
                            }
                        }
                        androidx.databinding.ObservableField<MapHolder> mapHolderField = viewModel.mapHolder;
                        // With no position at all, the saved bounds are rendered instead; this may
                        // pass null if mapState holds no value.
                        if (carPosition == null && devicePosition == null) {
                            MapHolder mapHolder = (MapHolder) mapHolderField.get();
                            if (mapHolder != null) {
                                mapHolder.render((GeoBounds) viewModel.mapState.getValue());
                            }
                        } else {
                            boolean partial;
                            // Partial means only one of the two positions is known.
                            if (carPosition != null && devicePosition != null) {
                                partial = false;
                            } else {
                                partial = true;
                            }
                            // A full fit always proceeds, but a partial fit only happens while the
                            // map is not yet ready. Example: the first run knows only the device,
                            // so it frames the device and sets mapReady true and mapVisible false.
                            // A second partial run is skipped. Once the car is known, a full fit
                            // sets mapVisible true, which stops further framing.
                            if (!partial || !mapReady.get()) {
                                MapHolder mapHolder = (MapHolder) mapHolderField.get();
                                if (mapHolder != null) {
                                    boolean wasReady = mapReady.get();
                                    androidx.databinding.ObservableBoolean paddingApplied = viewModel.paddingApplied;
                                    // The very first fit jumps without animation unless
                                    // paddingApplied was already set.
                                    boolean animate = wasReady || paddingApplied.get();
                                    MainScreenBinding2 binding = fragment.getBindingHolder().getValue();
                                    View mapContainer;
                                    // Pad by 15% of the map width once laid out, else by a fixed dimension
                                    if (binding != null && (mapContainer = DashboardNamesKt.getMapContainer(binding)) != null) {
                                        // A container measured 1080 px wide gives round(162.0) =
                                        // 162 px. A container that is present but not yet measured
                                        // has width 0, which gives a padding of 0.
                                        padding = MathKt.roundToInt(mapContainer.getMeasuredWidth() * 0.15F);
                                    } else {
                                        Context context = fragment.getContext();
                                        if (context != null) {
                                            Resources resources = context.getResources();
                                            if (resources != null) {
                                                // If neither the container nor the resources are
                                                // available, padding stays null and is passed to
                                                // showAnchors as null.
                                                padding = resources.getDimensionPixelSize(R.dimen.map_fallback_padding);
                                            }
                                        }
                                    }
                                    // Anchors are listed with the device first and then the car,
                                    // each copied into a new AnchorCoordinates.
                                    ArrayList list = new ArrayList<>();
                                    if (devicePosition != null) {
                                        list.add(new AnchorCoordinates(devicePosition.getLatitude(), devicePosition.getLongitude()));
                                    }
                                    if (carPosition != null) {
                                        list.add(new AnchorCoordinates(carPosition.getLatitude(), carPosition.getLongitude()));
                                    }
                                    mapHolder.showAnchors(list, animate, padding);
                                    // The padding flag is consumed by this fit. mapVisible becomes
                                    // true only after a fit that showed both positions.
                                    paddingApplied.set(false);
                                    mapReady.set(true);
                                    mapVisible.set(!partial);
                                }
                            }
                        }
                    }
                }
                return;
            }
            default:
                // Type 2 and any other unknown type land here.
                this.fragment.requestLocationPermission(true);
                return;
        }
    }
}
