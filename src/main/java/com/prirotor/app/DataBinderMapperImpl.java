package com.prirotor.app;

import callback.OnCheckChangeHandler;

import binding.BindingUtil;
import binding.Config;

import app.databinding.AccountFormBindingImpl;
import app.databinding.ActionButtonsBinding;
import app.databinding.ActionLinkBinding;
import app.databinding.CarDetailBinding;
import app.databinding.CarItemBinding;
import app.databinding.CarListBinding2;
import app.databinding.CarListBindingImpl;
import app.databinding.CarSheetBinding;
import app.databinding.ClickableItemBinding;
import databinding.CommonIncludeBinding;
import app.databinding.ContentListBinding;
import app.databinding.DetailBinding2;
import app.databinding.DividerBinding;
import app.databinding.DriverFilterBinding;
import app.databinding.DriverListBinding;
import app.databinding.DrawerContentBinding;
import databinding.GalleryFragmentBinding;
import app.databinding.GridListBinding;
import app.databinding.ImageGridBinding;
import app.databinding.ImageOverlayBinding;
import app.databinding.InputFieldBinding;
import app.databinding.InspectionDetailBinding;
import app.databinding.ItemDetailBinding2;
import app.databinding.ItemSummaryBinding;
import app.databinding.ListItemBinding;
import app.databinding.ListRefreshBinding;
import app.databinding.ListWithToolbarBinding;
import app.databinding.LoadingFrameBindingImpl;
import app.databinding.PhotoFrameBinding;
import app.databinding.PhotoItemBinding;
import app.databinding.PhotoViewBinding;
import app.databinding.ProfileItemBinding;
import app.databinding.ReservationItemBinding2;
import app.databinding.ReservationListBinding;
import databinding.SettingsContentBinding;
import app.databinding.SettingsFragmentBinding;
import app.databinding.SpinnerItemBinding;
import app.databinding.SpinnerRowBinding;
import app.databinding.StatusItemBinding;
import app.databinding.SwitchRowBinding;
import app.databinding.SwitchRowBinding2;
import app.databinding.ThumbnailBinding;
import app.databinding.TitleTextBinding;
import app.databinding.ToggleBindingImpl;
import app.databinding.TripHeaderBinding;
import app.databinding.TripItemBinding;
import app.databinding.TripSheetBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * This mapper maps this module's layout ids to binding objects. The switch cases decide, per
 * layout, whether the binding is built inline or by its own constructor.
 */
public class DataBinderMapperImpl extends Config {

  /**
   * Indexes run from 1 to 45 with no gaps, and each is put once in the static block below. A new
   * layout needs a new constant, a put, and a case in getDataBinder. A layout without a put is
   * treated as unknown and yields null.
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

  private static final int LAYOUT_TRIPSSETTINGSDIALOG = 45;

  /**
   * Capacity 45 matches the 45 puts below, so filling the array never grows it. Keys are layout
   * ids and values are the 1-based indexes above.
   */
  public static final SparseIntArray layoutIdToIndex = new SparseIntArray(45);
  static {
    // Each R.layout id maps to the constant of the same name. Putting the same id twice would keep
    // only the last index.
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
   * Returns three new mapper instances on every call: the library's base adapters mapper and two
   * further module mappers. Nothing is cached here.
   */
  @Override
  public final List<Config> collectDependencies() {
    // The initial capacity of 3 matches the three adds below.
    ArrayList<Config> result = new ArrayList<Config>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.melrorio.common.DataBinderMapperImpl());
    result.add(new com.melrorio.lib.DataBinderMapperImpl());
    return result;
  }

  // Some bindings are built here directly: their layout's views are mapped,
  // handed to the binding, untagged, and the root view is tagged with the binding.
  @Override
  public final BindingUtil getDataBinder(int layoutId, View view) {
    // This is the per-layout index declared above, not the layout id itself.
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    // SparseIntArray.get returns 0 for a layout id that was never put, so 0 means "not a layout of
    // this module" and the method returns null without reading the tag. This is why the index
    // constants start at 1: an index of 0 could not be told apart from a missing entry.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag fails here with a RuntimeException, before any case
      // runs. An unknown layout never reaches this check.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every index from 1 to 45 has a case, and each case either returns or throws. Control
      // reaches the final return null only for layouts of other modules.
      switch(localizedLayoutId) {
        case  LAYOUT_ABOUTFRAGMENT: {
          // The tag must equal "layout/<layout name>_0" exactly. Any other non-null tag on a known
          // layout throws IllegalArgumentException, and the message includes the received tag.
          if ("layout/about_fragment_0".equals(tag)) {
            // Cases like this one leave mapping, untagging and root tagging to the binding's own
            // constructor. Only the tag check happens here.
            return new ListWithToolbarBinding(view);
          }
          throw new IllegalArgumentException("The tag for about_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ABOUTMENUITEM: {
          if ("layout/about_menu_item_0".equals(tag)) {
            return new ItemSummaryBinding(view);
          }
          throw new IllegalArgumentException("The tag for about_menu_item is invalid. Received: " + tag);
        }
        case  LAYOUT_AGREEMENTITEM: {
          if ("layout/agreement_item_0".equals(tag)) {
            return new SwitchRowBinding(view);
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
            // The second argument sizes the returned array. Every index read below must be under
            // it: here 11 slots are allocated but only slots 0 to 6 are read. Slot 0 holds the
            // root view in every case of this method.
            Object[] bindings = BindingUtil.mapBindings(view, 11, SettingsFragmentBinding.includedLayouts, SettingsFragmentBinding.viewsWithIds);
            SettingsFragmentBinding binding = new SettingsFragmentBinding(null, view, (ConstraintLayout) bindings[2], (SwipeRefreshLayout) bindings[1], (SettingsContentBinding) bindings[6], (TextView) bindings[4], (LinearLayout) bindings[5], (TextView) bindings[3]);
            // -1L sets all 64 bits, so every flag starts dirty and the first pass through
            // invalidateAll covers every binding expression.
            binding.dirtyFlags = -1L;
            // Tags are cleared only after mapBindings has returned and the views are held in
            // binding fields. From here on, only the root carries a binding-related tag.
            binding.constraintLayout.setTag(null);
            binding.swipeRefresh.setTag(null);
            // The included layout's slot may be null, so the back link is set only when the
            // include is present. Without it, the included binding has no containingBinding.
            BindingUtil included = binding.includedBinding;
            if (included != null) {
              included.containingBinding = binding;
            }
            binding.textView.setTag(null);
            binding.linearLayout.setTag(null);
            binding.titleView.setTag(null);
            ((CoordinatorLayout) bindings[0]).setTag(null);
            // Fragments with a CoordinatorLayout root are tagged through setRootTag. The other
            // inflated cases store the binding on the root with view.setTag under a fixed key
            // instead.
            binding.setRootTag(view);
            // This runs last, after the fields, the dirty flags and the tags are in place, so the
            // first pass sees a fully built binding.
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for car_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CARSFRAGMENT: {
          if ("layout/cars_fragment_0".equals(tag)) {
            Object[] bindings = BindingUtil.mapBindings(view, 12, CarListBinding2.includedLayouts, CarListBinding2.viewsWithIds);
            CarListBinding2 binding = new CarListBinding2(null, view, (EditText) bindings[2], (RecyclerView) bindings[3], (CommonIncludeBinding) bindings[6], (FrameLayout) bindings[5], (SwipeRefreshLayout) bindings[1], (TextView) bindings[4]);
            // The handler is attached before invalidateAll, so it already exists when the first
            // pass runs.
            binding.checkChangeHandler = new OnCheckChangeHandler(binding, 13);
            binding.dirtyFlags = -1L;
            binding.editText.setTag(null);
            binding.recyclerView.setTag(null);
            BindingUtil included = binding.includedBinding;
            if (included != null) {
              included.containingBinding = binding;
            }
            binding.frameLayout.setTag(null);
            binding.swipeRefresh.setTag(null);
            binding.textView.setTag(null);
            ((CoordinatorLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for cars_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTACTFRAGMENT: {
          if ("layout/contact_fragment_0".equals(tag)) {
            Object[] bindings = BindingUtil.mapBindings(view, 6, null, ImageGridBinding.viewsWithIds);
            // Nothing from the mapped array is passed to the constructor. The mapping here serves
            // only to reach the root in slot 0 and clear its tag.
            ImageGridBinding binding = new ImageGridBinding(null, view, 0);
            binding.dirtyFlags = -1L;
            ((CoordinatorLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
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
            Object[] bindings = BindingUtil.mapBindings(view, 2, null, ImageOverlayBinding.viewsWithIds);
            ImageOverlayBinding binding = new ImageOverlayBinding(null, view, (ConstraintLayout) bindings[0]);
            binding.dirtyFlags = -1L;
            binding.constraintLayout.setTag(null);
            // The binding is stored on the root under a keyed tag, and the plain tag stays
            // unchanged. Every non-fragment case in this method uses the same key.
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for drawer_header is invalid. Received: " + tag);
        }
        case  LAYOUT_GALLERYFRAGMENT: {
          if ("layout/gallery_fragment_0".equals(tag)) {
            Object[] bindings = BindingUtil.mapBindings(view, 4, null, GalleryFragmentBinding.viewsWithIds);
            GalleryFragmentBinding binding = new GalleryFragmentBinding(null, view, (ViewPager2) bindings[1]);
            binding.dirtyFlags = -1L;
            binding.viewPager.setTag(null);
            ((CoordinatorLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for gallery_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_GALLERYITEM: {
          if ("layout/gallery_item_0".equals(tag)) {
            // Passing null for both included layouts and ids-only views means only views carrying
            // binding tags fill the array. Here that is the root in slot 0 and one child in slot
            // 1.
            Object[] bindings = BindingUtil.mapBindings(view, 2, null, null);
            PhotoViewBinding binding = new PhotoViewBinding(null, view, (PhotoView) bindings[1], (ConstraintLayout) bindings[0]);
            binding.dirtyFlags = -1L;
            binding.photoView.setTag(null);
            binding.constraintLayout.setTag(null);
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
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
            Object[] bindings = BindingUtil.mapBindings(view, 2, null, PhotoFrameBinding.viewsWithIds);
            PhotoFrameBinding binding = new PhotoFrameBinding(null, view, (ConstraintLayout) bindings[0]);
            binding.dirtyFlags = -1L;
            binding.constraintLayout.setTag(null);
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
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
            Object[] bindings = BindingUtil.mapBindings(view, 3, null, null);
            ThumbnailBinding binding = new ThumbnailBinding(null, view, (ConstraintLayout) bindings[0], (TextView) bindings[2], (ImageView) bindings[1]);
            binding.dirtyFlags = -1L;
            binding.constraintLayout.setTag(null);
            binding.textView.setTag(null);
            binding.imageView.setTag(null);
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for intro_text_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADING: {
          if ("layout/loading_0".equals(tag)) {
            Object[] bindings = BindingUtil.mapBindings(view, 3, null, ToggleBindingImpl.viewsWithIds);
            ToggleBindingImpl binding = new ToggleBindingImpl(null, view, (ConstraintLayout) bindings[0], (View) bindings[1]);
            binding.dirtyFlags = -1L;
            binding.constraintLayout.setTag(null);
            binding.overlayView.setTag(null);
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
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
            return new ContentListBinding(view);
          }
          throw new IllegalArgumentException("The tag for login_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINACTIVITY: {
          if ("layout/main_activity_0".equals(tag)) {
            Object[] bindings = BindingUtil.mapBindings(view, 4, DrawerContentBinding.includedLayouts, DrawerContentBinding.viewsWithIds);
            DrawerContentBinding binding = new DrawerContentBinding(null, view, (CoordinatorLayout) bindings[0], (DrawerLayout) bindings[2], (CommonIncludeBinding) bindings[1], (NavigationView) bindings[3]);
            binding.dirtyFlags = -1L;
            binding.coordinatorLayout.setTag(null);
            BindingUtil included = binding.includedBinding;
            if (included != null) {
              included.containingBinding = binding;
            }
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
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
            Object[] bindings = BindingUtil.mapBindings(view, 2, null, null);
            GridListBinding binding = new GridListBinding(null, view, (ConstraintLayout) bindings[0], (RecyclerView) bindings[1]);
            binding.dirtyFlags = -1L;
            binding.constraintLayout.setTag(null);
            binding.recyclerView.setTag(null);
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for popup_window_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIVATEMODEPROMPT: {
          if ("layout/private_mode_prompt_0".equals(tag)) {
            Object[] bindings = BindingUtil.mapBindings(view, 5, null, SpinnerRowBinding.viewsWithIds);
            SpinnerRowBinding binding = new SpinnerRowBinding(null, view, (ConstraintLayout) bindings[0], (Spinner) bindings[4], (TextView) bindings[3], (ImageButton) bindings[1]);
            binding.dirtyFlags = -1L;
            binding.constraintLayout.setTag(null);
            binding.imageButton.setTag(null);
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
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
            Object[] bindings = BindingUtil.mapBindings(view, 2, LoadingFrameBindingImpl.includedLayouts, null);
            LoadingFrameBindingImpl binding = new LoadingFrameBindingImpl(null, view, (FrameLayout) bindings[0], (CommonIncludeBinding) bindings[1]);
            binding.dirtyFlags = -1L;
            binding.frameLayout.setTag(null);
            BindingUtil included = binding.includedBinding;
            if (included != null) {
              included.containingBinding = binding;
            }
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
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
            Object[] bindings = BindingUtil.mapBindings(view, 2, null, null);
            TitleTextBinding binding = new TitleTextBinding(null, view, (ConstraintLayout) bindings[0], (TextView) bindings[1]);
            binding.dirtyFlags = -1L;
            binding.constraintLayout.setTag(null);
            binding.textView.setTag(null);
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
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
            Object[] bindings = BindingUtil.mapBindings(view, 6, SwitchRowBinding2.includedLayouts, null);
            SwitchRowBinding2 binding = new SwitchRowBinding2(null, view, (ConstraintLayout) bindings[0], (ImageView) bindings[2], (CommonIncludeBinding) bindings[5], (TextView) bindings[4], (SwitchCompat) bindings[1], (TextView) bindings[3]);
            // The handler is set before the dirty flags and before invalidateAll, in the same
            // order as in the cars fragment case.
            binding.checkChangeHandler = new OnCheckChangeHandler(binding, 14);
            binding.dirtyFlags = -1L;
            binding.constraintLayout.setTag(null);
            binding.imageView.setTag(null);
            BindingUtil included = binding.includedBinding;
            if (included != null) {
              included.containingBinding = binding;
            }
            binding.textView.setTag(null);
            binding.switchCompat.setTag(null);
            binding.titleView.setTag(null);
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for settings_toggle_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLETEXTDIVIDER: {
          if ("layout/simple_text_divider_0".equals(tag)) {
            // With a one-slot array, the only entry is slot 0, the root. So the divider field and
            // the root view are the same object, and the keyed tag below is set on the view whose
            // plain tag was just cleared.
            View divider = (View) BindingUtil.mapBindings(view, 1, null, null)[0];
            DividerBinding binding = new DividerBinding(null, view, divider);
            binding.dirtyFlags = -1L;
            binding.divider.setTag(null);
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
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
            Object[] bindings = BindingUtil.mapBindings(view, 4, null, null);
            ItemDetailBinding2 binding = new ItemDetailBinding2(null, view, (ConstraintLayout) bindings[0], (ImageView) bindings[2], (TextView) bindings[3], (ImageView) bindings[1]);
            binding.dirtyFlags = -1L;
            binding.constraintLayout.setTag(null);
            binding.imageView.setTag(null);
            binding.textView.setTag(null);
            binding.iconView.setTag(null);
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for status_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TRANSPORTMODEPROMPT: {
          if ("layout/transport_mode_prompt_0".equals(tag)) {
            Object[] bindings = BindingUtil.mapBindings(view, 4, null, SpinnerItemBinding.viewsWithIds);
            SpinnerItemBinding binding = new SpinnerItemBinding(null, view, (ConstraintLayout) bindings[0], (Spinner) bindings[3]);
            binding.dirtyFlags = -1L;
            binding.constraintLayout.setTag(null);
            view.setTag(2131231057, binding);
            binding.invalidateAll();
            return binding;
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
    // Layouts not listed in layoutIdToIndex end up here, which leaves other mappers free to handle
    // them.
    return null;
  }

  /**
   * This overload takes the views of a layout with several roots, with the first view as the
   * reference. Its parameter order is reversed compared with the single-view overload.
   */
  @Override
  public final BindingUtil getDataBinder(View[] views, int layoutId) {
    // An empty array returns null before any lookup, so views[0] below is never read out of range.
    if(views.length == 0) {
      return null;
    }
    // As in the single-view overload, 0 means the layout is unknown here and the tag is not
    // examined.
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. A known layout whose first view is untagged throws
      // the same RuntimeException as the single-view path.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // For every input that does not throw, the result here is null, including known layouts with a
    // tagged first view.
    return null;
  }

}
