/*
 * Maps this module's 45 Android layout resource ids to data-binding classes, and converts between
 * root-view tags, layout ids and BR property ids. getDataBinder turns a layout id into a small
 * index through layoutIdToIndex. It then checks that the inflated root carries the tag expected
 * for that layout and constructs the matching binding class around the view. getLayoutId goes the
 * other way, from a tag string such as "layout/car_item_0" back to the resource id, and
 * convertBrIdToString turns a BR id into its property name. Ids this mapper does not know yield
 * null or 0, and collectDependencies names three further mappers. All lookup tables are static and
 * filled once in static initializers; none of the methods here write to them.
 */
package com.prirotor.app;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.AccountFormBindingImpl;
import app.databinding.ActionLinkBinding;
import app.databinding.CarDetailBinding;
import app.databinding.CarSheetBinding;
import app.databinding.DriverFilterBinding;
import app.databinding.DriverListBinding;
import app.databinding.PhotoItemBinding;
import databinding.GalleryFragmentBinding;
import app.databinding.ActionButtonsBinding;
import app.databinding.CarItemBinding;
import app.databinding.CarListBinding2;
import app.databinding.CarListBindingImpl;
import app.databinding.ClickableItemBinding;
import app.databinding.DetailBinding2;
import app.databinding.DividerBinding;
import app.databinding.ImageGridBinding;
import app.databinding.ImageOverlayBinding;
import app.databinding.InputFieldBinding;
import app.databinding.InspectionDetailBinding;
import app.databinding.ItemDetailBinding2;
import app.databinding.ListItemBinding;
import app.databinding.ListRefreshBinding;
import app.databinding.LoadingFrameBindingImpl;
import app.databinding.PhotoFrameBinding;
import app.databinding.PhotoViewBinding;
import app.databinding.ProfileItemBinding;
import app.databinding.ReservationItemBinding2;
import app.databinding.ReservationListBinding;
import app.databinding.SettingsFragmentBinding;
import app.databinding.SpinnerItemBinding;
import app.databinding.StatusItemBinding;
import app.databinding.SwitchRowBinding2;
import app.databinding.ThumbnailBinding;
import app.databinding.TitleTextBinding;
import app.databinding.ToggleBindingImpl;
import app.databinding.TripHeaderBinding;
import app.databinding.TripItemBinding;
import app.databinding.TripSheetBinding;
import databinding.AboutBindingImpl;
import databinding.CarViewModelImpl;
import databinding.FlexListBinding;
import databinding.IconItemBinding;
import databinding.MainBindingImpl;
import databinding.SpinnerHeaderBindingImpl;
import databinding.SwitchItemBinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, so every instance shares the same static tables and behaves
 * identically.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Indices run from 1 to 45 with no gaps and no zero, because SparseIntArray.get returns 0 for an
   * absent key. getDataBinder treats 0 as "layout not in this module", so a constant of 0 would
   * make its layout unreachable.
   */
  private static final int LAYOUT_ABOUTFRAGMENT = 1;

  private static final int LAYOUT_ABOUTMENUITEM = 2;

  private static final int LAYOUT_AGREEMENTITEM = 3;

  private static final int LAYOUT_BOTTOMSHEET = 4;

  private static final int LAYOUT_CARDETAILFRAGMENT = 5;

  private static final int LAYOUT_CARINFOBOTTOMSHEET = 6;

  private static final int LAYOUT_CARITEM = 7;

  private static final int LAYOUT_CARSETTINGSFRAGMENT = 8;

  private static final int LAYOUT_CARSFRAGMENT = 9;

  private static final int LAYOUT_CONTACTFRAGMENT = 10;

  private static final int LAYOUT_CONTROLITEM = 11;

  private static final int LAYOUT_DASHBOARDFRAGMENT = 12;

  private static final int LAYOUT_DEFECTITEM = 13;

  private static final int LAYOUT_DEFECTSFRAGMENT = 14;

  private static final int LAYOUT_DRAWERHEADER = 15;

  private static final int LAYOUT_GALLERYFRAGMENT = 16;

  private static final int LAYOUT_GALLERYITEM = 17;

  private static final int LAYOUT_HELPFRAGMENT = 18;

  private static final int LAYOUT_INITFRAGMENT = 19;

  private static final int LAYOUT_INSPECTFRAGMENT = 20;

  private static final int LAYOUT_INTROTEXTITEM = 21;

  private static final int LAYOUT_LOADING = 22;

  private static final int LAYOUT_LOGBOOKBOTTOMSHEET = 23;

  private static final int LAYOUT_LOGBOOKHEADERITEM = 24;

  private static final int LAYOUT_LOGBOOKITEM = 25;

  private static final int LAYOUT_LOGINFRAGMENT = 26;

  private static final int LAYOUT_MAINACTIVITY = 27;

  private static final int LAYOUT_NOCARS = 28;

  private static final int LAYOUT_PHOTOITEM = 29;

  private static final int LAYOUT_POPUPWINDOWMENU = 30;

  private static final int LAYOUT_PRIVATEMODEPROMPT = 31;

  private static final int LAYOUT_PUKFRAGMENT = 32;

  private static final int LAYOUT_REMOTECOMMANDSACTIVITY = 33;

  private static final int LAYOUT_RESERVATIONITEM = 34;

  private static final int LAYOUT_RESERVATIONSFRAGMENT = 35;

  private static final int LAYOUT_SETTINGSHEADERITEM = 36;

  private static final int LAYOUT_SETTINGSTEXTITEM = 37;

  private static final int LAYOUT_SETTINGSTOGGLEITEM = 38;

  private static final int LAYOUT_SIMPLETEXTDIVIDER = 39;

  private static final int LAYOUT_SIMPLETEXTITEM = 40;

  private static final int LAYOUT_SPANLIKECENTERTEXTITEM = 41;

  private static final int LAYOUT_SPANLIKETEXTITEM = 42;

  private static final int LAYOUT_STATUSITEM = 43;

  private static final int LAYOUT_TRANSPORTMODEPROMPT = 44;

  /**
   * Highest index. A new layout needs the next number (46), a put in layoutIdToIndex, a case in
   * getDataBinder and a tag entry in InnerLayoutIdLookup, all spelled the same way.
   */
  private static final int LAYOUT_TRIPSSETTINGSDIALOG = 45;

  /**
   * Keyed by resource id (whatever value the build assigns in R.layout) and valued by the small
   * index above. The capacity 45 equals the number of puts below.
   */
  public static final SparseIntArray layoutIdToIndex = new SparseIntArray(45);
  static {
    // Example: for R.layout.about_fragment, get returns 1, which selects case LAYOUT_ABOUTFRAGMENT
    // in getDataBinder. Each resource id must appear only once, since a second put with the same
    // key overwrites the earlier index.
    layoutIdToIndex.put(R.layout.about_fragment, LAYOUT_ABOUTFRAGMENT);
    layoutIdToIndex.put(R.layout.about_menu_item, LAYOUT_ABOUTMENUITEM);
    layoutIdToIndex.put(R.layout.agreement_item, LAYOUT_AGREEMENTITEM);
    layoutIdToIndex.put(R.layout.bottom_sheet, LAYOUT_BOTTOMSHEET);
    layoutIdToIndex.put(R.layout.car_detail_fragment, LAYOUT_CARDETAILFRAGMENT);
    layoutIdToIndex.put(R.layout.car_info_bottom_sheet, LAYOUT_CARINFOBOTTOMSHEET);
    layoutIdToIndex.put(R.layout.car_item, LAYOUT_CARITEM);
    layoutIdToIndex.put(R.layout.car_settings_fragment, LAYOUT_CARSETTINGSFRAGMENT);
    layoutIdToIndex.put(R.layout.cars_fragment, LAYOUT_CARSFRAGMENT);
    layoutIdToIndex.put(R.layout.contact_fragment, LAYOUT_CONTACTFRAGMENT);
    layoutIdToIndex.put(R.layout.control_item, LAYOUT_CONTROLITEM);
    layoutIdToIndex.put(R.layout.dashboard_fragment, LAYOUT_DASHBOARDFRAGMENT);
    layoutIdToIndex.put(R.layout.defect_item, LAYOUT_DEFECTITEM);
    layoutIdToIndex.put(R.layout.defects_fragment, LAYOUT_DEFECTSFRAGMENT);
    layoutIdToIndex.put(R.layout.drawer_header, LAYOUT_DRAWERHEADER);
    layoutIdToIndex.put(R.layout.gallery_fragment, LAYOUT_GALLERYFRAGMENT);
    layoutIdToIndex.put(R.layout.gallery_item, LAYOUT_GALLERYITEM);
    layoutIdToIndex.put(R.layout.help_fragment, LAYOUT_HELPFRAGMENT);
    layoutIdToIndex.put(R.layout.init_fragment, LAYOUT_INITFRAGMENT);
    layoutIdToIndex.put(R.layout.inspect_fragment, LAYOUT_INSPECTFRAGMENT);
    layoutIdToIndex.put(R.layout.intro_text_item, LAYOUT_INTROTEXTITEM);
    layoutIdToIndex.put(R.layout.loading, LAYOUT_LOADING);
    layoutIdToIndex.put(R.layout.log_book_bottom_sheet, LAYOUT_LOGBOOKBOTTOMSHEET);
    layoutIdToIndex.put(R.layout.log_book_header_item, LAYOUT_LOGBOOKHEADERITEM);
    layoutIdToIndex.put(R.layout.log_book_item, LAYOUT_LOGBOOKITEM);
    layoutIdToIndex.put(R.layout.login_fragment, LAYOUT_LOGINFRAGMENT);
    layoutIdToIndex.put(R.layout.main_activity, LAYOUT_MAINACTIVITY);
    layoutIdToIndex.put(R.layout.no_cars, LAYOUT_NOCARS);
    layoutIdToIndex.put(R.layout.photo_item, LAYOUT_PHOTOITEM);
    layoutIdToIndex.put(R.layout.popup_window_menu, LAYOUT_POPUPWINDOWMENU);
    layoutIdToIndex.put(R.layout.private_mode_prompt, LAYOUT_PRIVATEMODEPROMPT);
    layoutIdToIndex.put(R.layout.puk_fragment, LAYOUT_PUKFRAGMENT);
    layoutIdToIndex.put(R.layout.remote_commands_activity, LAYOUT_REMOTECOMMANDSACTIVITY);
    layoutIdToIndex.put(R.layout.reservation_item, LAYOUT_RESERVATIONITEM);
    layoutIdToIndex.put(R.layout.reservations_fragment, LAYOUT_RESERVATIONSFRAGMENT);
    layoutIdToIndex.put(R.layout.settings_header_item, LAYOUT_SETTINGSHEADERITEM);
    layoutIdToIndex.put(R.layout.settings_text_item, LAYOUT_SETTINGSTEXTITEM);
    layoutIdToIndex.put(R.layout.settings_toggle_item, LAYOUT_SETTINGSTOGGLEITEM);
    layoutIdToIndex.put(R.layout.simple_text_divider, LAYOUT_SIMPLETEXTDIVIDER);
    layoutIdToIndex.put(R.layout.simple_text_item, LAYOUT_SIMPLETEXTITEM);
    layoutIdToIndex.put(R.layout.span_like_center_text_item, LAYOUT_SPANLIKECENTERTEXTITEM);
    layoutIdToIndex.put(R.layout.span_like_text_item, LAYOUT_SPANLIKETEXTITEM);
    layoutIdToIndex.put(R.layout.status_item, LAYOUT_STATUSITEM);
    layoutIdToIndex.put(R.layout.transport_mode_prompt, LAYOUT_TRANSPORTMODEPROMPT);
    layoutIdToIndex.put(R.layout.trips_settings_dialog, LAYOUT_TRIPSSETTINGSDIALOG);
  }

  /**
   * Returns a new list on each call holding the androidx base-adapters mapper and the mappers of
   * two other packages; the capacity 3 equals the number of entries. Each element is a fresh
   * instance, so a list kept by a caller is not shared with later calls.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.melrorio.common.DataBinderMapperImpl());
    result.add(new com.melrorio.lib.DataBinderMapperImpl());
    return result;
  }

  // Each binding's constructor maps its layout's views, untags them and tags the root view with
  // the binding.
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 when layoutId is not a key, for example a layout of another
    // module; otherwise it yields an index from 1 to 45.
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    // Only layouts of this module go further. For any other id the tag is never read and the
    // method falls through to return null.
    if(localizedLayoutId > 0) {
      // The tag is read once and compared with String.equals against a literal, so a tag that is
      // not an equal String never matches and ends in the IllegalArgumentException of its case.
      final Object tag = view.getTag();
      // A missing tag is rejected before the switch, so it fails with RuntimeException for every
      // layout of this module rather than with the per-layout message.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example trace: layoutId R.layout.car_item gives index 7, and case LAYOUT_CARITEM compares
      // the tag with "layout/car_item_0". On a match it returns a new CarItemBinding built from
      // the view; any other tag throws IllegalArgumentException naming car_item and the received
      // tag.
      switch(localizedLayoutId) {
        // Each case accepts exactly one tag: the layout's file name between "layout/" and "_0".
        // These strings must stay identical to the keys in InnerLayoutIdLookup, or getLayoutId and
        // getDataBinder would disagree about the same root.
        case  LAYOUT_ABOUTFRAGMENT: {
          if ("layout/about_fragment_0".equals(tag)) {
            // Bindings built with a one-argument constructor, as here, receive only the view; the
            // component argument is not passed on to them.
            return new AboutBindingImpl(view);
          }
          throw new IllegalArgumentException("The tag for about_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ABOUTMENUITEM: {
          if ("layout/about_menu_item_0".equals(tag)) {
            return new IconItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for about_menu_item is invalid. Received: " + tag);
        }
        case  LAYOUT_AGREEMENTITEM: {
          if ("layout/agreement_item_0".equals(tag)) {
            return new SwitchItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for agreement_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEET: {
          if ("layout/bottom_sheet_0".equals(tag)) {
            return new CarSheetBinding(view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDETAILFRAGMENT: {
          if ("layout/car_detail_fragment_0".equals(tag)) {
            return new CarListBindingImpl(view);
          }
          throw new IllegalArgumentException("The tag for car_detail_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CARINFOBOTTOMSHEET: {
          if ("layout/car_info_bottom_sheet_0".equals(tag)) {
            return new CarDetailBinding(view);
          }
          throw new IllegalArgumentException("The tag for car_info_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_CARITEM: {
          if ("layout/car_item_0".equals(tag)) {
            return new CarItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for car_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CARSETTINGSFRAGMENT: {
          if ("layout/car_settings_fragment_0".equals(tag)) {
            // This constructor also takes the DataBindingComponent given by the caller. It is
            // passed through unchecked, so this method adds no condition on it being non-null.
            return new SettingsFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for car_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CARSFRAGMENT: {
          if ("layout/cars_fragment_0".equals(tag)) {
            return new CarListBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for cars_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTACTFRAGMENT: {
          if ("layout/contact_fragment_0".equals(tag)) {
            return new ImageGridBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTROLITEM: {
          if ("layout/control_item_0".equals(tag)) {
            return new ActionButtonsBinding(view);
          }
          throw new IllegalArgumentException("The tag for control_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DASHBOARDFRAGMENT: {
          if ("layout/dashboard_fragment_0".equals(tag)) {
            return new DetailBinding2(view);
          }
          throw new IllegalArgumentException("The tag for dashboard_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DEFECTITEM: {
          if ("layout/defect_item_0".equals(tag)) {
            return new ProfileItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for defect_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DEFECTSFRAGMENT: {
          if ("layout/defects_fragment_0".equals(tag)) {
            return new DriverListBinding(view);
          }
          throw new IllegalArgumentException("The tag for defects_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DRAWERHEADER: {
          if ("layout/drawer_header_0".equals(tag)) {
            return new ImageOverlayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for drawer_header is invalid. Received: " + tag);
        }
        case  LAYOUT_GALLERYFRAGMENT: {
          if ("layout/gallery_fragment_0".equals(tag)) {
            // GalleryFragmentBinding is imported from the databinding package rather than
            // app.databinding; this method relies only on it being a ViewDataBinding, as the
            // return type requires.
            return new GalleryFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_GALLERYITEM: {
          if ("layout/gallery_item_0".equals(tag)) {
            return new PhotoViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HELPFRAGMENT: {
          if ("layout/help_fragment_0".equals(tag)) {
            return new ListRefreshBinding(view);
          }
          throw new IllegalArgumentException("The tag for help_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_INITFRAGMENT: {
          if ("layout/init_fragment_0".equals(tag)) {
            return new PhotoFrameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for init_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_INSPECTFRAGMENT: {
          if ("layout/inspect_fragment_0".equals(tag)) {
            return new InspectionDetailBinding(view);
          }
          throw new IllegalArgumentException("The tag for inspect_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_INTROTEXTITEM: {
          if ("layout/intro_text_item_0".equals(tag)) {
            return new ThumbnailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for intro_text_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADING: {
          if ("layout/loading_0".equals(tag)) {
            return new ToggleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for loading is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGBOOKBOTTOMSHEET: {
          if ("layout/log_book_bottom_sheet_0".equals(tag)) {
            return new TripSheetBinding(view);
          }
          throw new IllegalArgumentException("The tag for log_book_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGBOOKHEADERITEM: {
          if ("layout/log_book_header_item_0".equals(tag)) {
            return new TripHeaderBinding(view);
          }
          throw new IllegalArgumentException("The tag for log_book_header_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGBOOKITEM: {
          if ("layout/log_book_item_0".equals(tag)) {
            return new TripItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for log_book_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINFRAGMENT: {
          if ("layout/login_fragment_0".equals(tag)) {
            // Like every case, the constructed object is returned as a ViewDataBinding, so each
            // class named in the switch must extend it for this to compile.
            return new CarViewModelImpl(view);
          }
          throw new IllegalArgumentException("The tag for login_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINACTIVITY: {
          if ("layout/main_activity_0".equals(tag)) {
            return new MainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_NOCARS: {
          if ("layout/no_cars_0".equals(tag)) {
            return new ActionLinkBinding(view);
          }
          throw new IllegalArgumentException("The tag for no_cars is invalid. Received: " + tag);
        }
        case  LAYOUT_PHOTOITEM: {
          if ("layout/photo_item_0".equals(tag)) {
            return new PhotoItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for photo_item is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWMENU: {
          if ("layout/popup_window_menu_0".equals(tag)) {
            return new FlexListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_window_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIVATEMODEPROMPT: {
          if ("layout/private_mode_prompt_0".equals(tag)) {
            return new SpinnerHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for private_mode_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_PUKFRAGMENT: {
          if ("layout/puk_fragment_0".equals(tag)) {
            return new AccountFormBindingImpl(view);
          }
          throw new IllegalArgumentException("The tag for puk_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_REMOTECOMMANDSACTIVITY: {
          if ("layout/remote_commands_activity_0".equals(tag)) {
            return new LoadingFrameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for remote_commands_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_RESERVATIONITEM: {
          if ("layout/reservation_item_0".equals(tag)) {
            return new ReservationItemBinding2(view);
          }
          throw new IllegalArgumentException("The tag for reservation_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RESERVATIONSFRAGMENT: {
          if ("layout/reservations_fragment_0".equals(tag)) {
            return new ReservationListBinding(view);
          }
          throw new IllegalArgumentException("The tag for reservations_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSHEADERITEM: {
          if ("layout/settings_header_item_0".equals(tag)) {
            return new TitleTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_header_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSTEXTITEM: {
          if ("layout/settings_text_item_0".equals(tag)) {
            return new InputFieldBinding(view);
          }
          throw new IllegalArgumentException("The tag for settings_text_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSTOGGLEITEM: {
          if ("layout/settings_toggle_item_0".equals(tag)) {
            return new SwitchRowBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_toggle_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLETEXTDIVIDER: {
          if ("layout/simple_text_divider_0".equals(tag)) {
            return new DividerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_text_divider is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLETEXTITEM: {
          if ("layout/simple_text_item_0".equals(tag)) {
            return new ClickableItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for simple_text_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SPANLIKECENTERTEXTITEM: {
          if ("layout/span_like_center_text_item_0".equals(tag)) {
            return new StatusItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for span_like_center_text_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SPANLIKETEXTITEM: {
          if ("layout/span_like_text_item_0".equals(tag)) {
            return new ListItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for span_like_text_item is invalid. Received: " + tag);
        }
        case  LAYOUT_STATUSITEM: {
          if ("layout/status_item_0".equals(tag)) {
            return new ItemDetailBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for status_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TRANSPORTMODEPROMPT: {
          if ("layout/transport_mode_prompt_0".equals(tag)) {
            return new SpinnerItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transport_mode_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_TRIPSSETTINGSDIALOG: {
          if ("layout/trips_settings_dialog_0".equals(tag)) {
            return new DriverFilterBinding(view);
          }
          throw new IllegalArgumentException("The tag for trips_settings_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the index is 0, because every index from 1 to 45 has a case that either
    // returns or throws. Null signals that this mapper has no binding for the layout.
    return null;
  }

  /**
   * This overload takes the views of a layout with several roots, with the first view as the
   * reference.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array returns null before the table lookup, so views[0] is never read out of
    // bounds. A null array would throw NullPointerException on views.length.
    if(views.length == 0) {
      return null;
    }
    // Same rule as the single-view overload: 0 means the layout id is not one of this module's.
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout of this module constructs a binding in this overload, so after the tag check the
    // result is null for every input.
    return null;
  }

  /**
   * Layout id of a root tag ("layout/<name>_0"), 0 for a tag of another module.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is touched, which also keeps InnerLayoutIdLookup
    // uninitialized on that path.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/car_item_0" yields R.layout.car_item. A tag absent from the table, such as
    // that of another module's layout, yields null from the map.
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check keeps the unboxing of layoutId from throwing NullPointerException for unknown
    // tags, which get 0 instead.
    return layoutId == null ? 0 : layoutId;
  }

  /**
   * Not final, unlike both getDataBinder overloads and collectDependencies, so a subclass may
   * override this name lookup.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so unknown BR ids come back as null
    // rather than throwing. The first call here triggers InnerBrLookup's static initializer.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Holder class: Java runs its static block only on first use of the class. The BR name table is
   * therefore built on the first convertBrIdToString call, not when DataBinderMapperImpl is
   * loaded.
   */
  private static class InnerBrLookup {
    /**
     * Twelve entries are put below, each mapping a BR id to the property name with the same
     * spelling.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      // _all is listed like any other property, so convertBrIdToString(BR._all) returns "_all".
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.filter, "filter");
      sKeys.put(BR.query, "query");
      sKeys.put(BR.item, "item");
      sKeys.put(BR.sortOption, "sortOption");
      sKeys.put(BR.empty, "empty");
      sKeys.put(BR.items, "items");
      sKeys.put(BR.selectedIndex, "selectedIndex");
      sKeys.put(BR.activity, "activity");
      sKeys.put(BR.highlighted, "highlighted");
      sKeys.put(BR.pinned, "pinned");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  /**
   * Holder class for the tag-to-layout table. Like InnerBrLookup it is initialized on first use,
   * here by the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds one entry for each of the 45 layouts and mirrors the tag checks in getDataBinder. Each
     * key is the exact tag that getDataBinder accepts for a layout, and each value is the resource
     * id that layoutIdToIndex sends to that same case.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(45);

    static {
      // Example: the tag "layout/about_fragment_0" maps to R.layout.about_fragment, which
      // layoutIdToIndex turns into 1. So getLayoutId followed by getDataBinder on the same root
      // leads back to case LAYOUT_ABOUTFRAGMENT.
      sKeys.put("layout/about_fragment_0", R.layout.about_fragment);
      sKeys.put("layout/about_menu_item_0", R.layout.about_menu_item);
      sKeys.put("layout/agreement_item_0", R.layout.agreement_item);
      sKeys.put("layout/bottom_sheet_0", R.layout.bottom_sheet);
      sKeys.put("layout/car_detail_fragment_0", R.layout.car_detail_fragment);
      sKeys.put("layout/car_info_bottom_sheet_0", R.layout.car_info_bottom_sheet);
      sKeys.put("layout/car_item_0", R.layout.car_item);
      sKeys.put("layout/car_settings_fragment_0", R.layout.car_settings_fragment);
      sKeys.put("layout/cars_fragment_0", R.layout.cars_fragment);
      sKeys.put("layout/contact_fragment_0", R.layout.contact_fragment);
      sKeys.put("layout/control_item_0", R.layout.control_item);
      sKeys.put("layout/dashboard_fragment_0", R.layout.dashboard_fragment);
      sKeys.put("layout/defect_item_0", R.layout.defect_item);
      sKeys.put("layout/defects_fragment_0", R.layout.defects_fragment);
      sKeys.put("layout/drawer_header_0", R.layout.drawer_header);
      sKeys.put("layout/gallery_fragment_0", R.layout.gallery_fragment);
      sKeys.put("layout/gallery_item_0", R.layout.gallery_item);
      sKeys.put("layout/help_fragment_0", R.layout.help_fragment);
      sKeys.put("layout/init_fragment_0", R.layout.init_fragment);
      sKeys.put("layout/inspect_fragment_0", R.layout.inspect_fragment);
      sKeys.put("layout/intro_text_item_0", R.layout.intro_text_item);
      sKeys.put("layout/loading_0", R.layout.loading);
      sKeys.put("layout/log_book_bottom_sheet_0", R.layout.log_book_bottom_sheet);
      sKeys.put("layout/log_book_header_item_0", R.layout.log_book_header_item);
      sKeys.put("layout/log_book_item_0", R.layout.log_book_item);
      sKeys.put("layout/login_fragment_0", R.layout.login_fragment);
      sKeys.put("layout/main_activity_0", R.layout.main_activity);
      sKeys.put("layout/no_cars_0", R.layout.no_cars);
      sKeys.put("layout/photo_item_0", R.layout.photo_item);
      sKeys.put("layout/popup_window_menu_0", R.layout.popup_window_menu);
      sKeys.put("layout/private_mode_prompt_0", R.layout.private_mode_prompt);
      sKeys.put("layout/puk_fragment_0", R.layout.puk_fragment);
      sKeys.put("layout/remote_commands_activity_0", R.layout.remote_commands_activity);
      sKeys.put("layout/reservation_item_0", R.layout.reservation_item);
      sKeys.put("layout/reservations_fragment_0", R.layout.reservations_fragment);
      sKeys.put("layout/settings_header_item_0", R.layout.settings_header_item);
      sKeys.put("layout/settings_text_item_0", R.layout.settings_text_item);
      sKeys.put("layout/settings_toggle_item_0", R.layout.settings_toggle_item);
      sKeys.put("layout/simple_text_divider_0", R.layout.simple_text_divider);
      sKeys.put("layout/simple_text_item_0", R.layout.simple_text_item);
      sKeys.put("layout/span_like_center_text_item_0", R.layout.span_like_center_text_item);
      sKeys.put("layout/span_like_text_item_0", R.layout.span_like_text_item);
      sKeys.put("layout/status_item_0", R.layout.status_item);
      sKeys.put("layout/transport_mode_prompt_0", R.layout.transport_mode_prompt);
      // The last of the 45 keys. A layout added to layoutIdToIndex without a key here could still
      // be bound through getDataBinder, but getLayoutId would return 0 for its tag.
      sKeys.put("layout/trips_settings_dialog_0", R.layout.trips_settings_dialog);
    }
  }
}
