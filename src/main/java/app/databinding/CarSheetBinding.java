/*
 * Binds the dashboard's bottom sheet, which holds four included bindings: the car panel, the
 * loading cover, the control panel and the log book. Its setters store values and mark one dirty
 * bit. executeBindings then pushes the car, the view model and the flags into the included
 * bindings and sets the tabs and the sheet's visibility, after which each included binding runs
 * its own pending work. invalidateAll, hasPendingBindings and setLifecycleOwner also reach each
 * included binding, and the control panel pages through the car's command panels with a counter
 * kept across binds.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrorio.common.util.view.PinnedBottomSheetLayout;
import com.prirotor.app.R;

import java.util.List;

import app.callbacks.DashboardViewModel;
import app.car2.CarDetailView;
import buttonpanel.ButtonPanelViewModel;

/**
 * The dashboard's bottom sheet (bottom_sheet): the car panel (car_info_bottom_sheet), the log
 * book (log_book_bottom_sheet), the car's control panel (control_item), the tabs and a loading
 * cover. Slots: 1 tabs, 2 avatar, 3 car panel, 4 loading, 5 content frame, 6 control panel, 7 its
 * frame, 8 the sheet, 9 log book.
 */
public class CarSheetBinding extends MainScreenBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds = null;

    static {
        // There are ten slots. Index 0 puts the loading layout into slot 4, index 7 puts the
        // control panel into slot 6, and the sheet at index 8 puts the car panel and log book into
        // slots 3 and 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[]{"loading"}, new int[]{4}, new int[]{R.layout.loading});
        sIncludes.setIncludes(7, new String[]{"control_item"}, new int[]{6}, new int[]{R.layout.control_item});
        sIncludes.setIncludes(8, new String[]{"car_info_bottom_sheet", "log_book_bottom_sheet"}, new int[]{3, 9},
                new int[]{R.layout.car_info_bottom_sheet, R.layout.log_book_bottom_sheet});
    }

    private long mDirtyFlags = -1;
    /** The page of the car's commands that the control panel shows. */
    private int page;

    public CarSheetBinding(@NonNull View root) {
        this(root, mapBindings(null, root, 10, sIncludes, sViewsWithIds));
    }

    private CarSheetBinding(View root, Object[] bindings) {
        super(null, root, (BottomNavigationView) bindings[1], (ImageView) bindings[2],
                (DetailSheetBinding) bindings[3], (ToggleBinding) bindings[4], (FrameLayout) bindings[5],
                (PlayerControlsBinding) bindings[6], (FrameLayout) bindings[7],
                (PinnedBottomSheetLayout) bindings[8], (BottomSheetBinding) bindings[9]);
        ((View) bindings[0]).setTag(null);
        bottomNav.setTag(null);
        avatarImage.setTag(null);
        contentContainer.setTag(null);
        overlayContainer.setTag(null);
        bottomSheet.setTag(null);
        // Each included binding is attached as a child here, and the overrides below forward
        // invalidation, pending checks and the lifecycle owner to the same four.
        setContainedBinding(toolbarView);
        setContainedBinding(loadingView);
        setContainedBinding(drawerView);
        setContainedBinding(fabView);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Setting 0x1 instead of or-ing is enough because any set bit triggers the full pass. The
        // children are invalidated too, so their own bindings are redone.
        toolbarView.invalidateAll();
        loadingView.invalidateAll();
        drawerView.invalidateAll();
        fabView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) return true;
        }
        // Pending work in any included binding counts, even when this binding's own flags are
        // clear.
        return toolbarView.hasPendingBindings() || loadingView.hasPendingBindings()
                || drawerView.hasPendingBindings() || fabView.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarView.setLifecycleOwner(lifecycleOwner);
        loadingView.setLifecycleOwner(lifecycleOwner);
        drawerView.setLifecycleOwner(lifecycleOwner);
        fabView.setLifecycleOwner(lifecycleOwner);
    }

    private void changed() {
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void reloadContent() { changed(); }

    @Override
    public void setSelectedItem(DashboardViewModel viewModel) {
        selectedItem = viewModel;
        changed();
    }

    @Override
    public void setEnabledState(boolean enabled) { isCheckedState = enabled; changed(); }

    @Override
    public void setVisibleState(boolean visible) { isVisible = visible; changed(); }

    @Override
    public void setRefreshing(boolean refreshing) { isRefreshing = refreshing; changed(); }

    @Override
    public void setTitle(String title) { this.title = title; changed(); }

    @Override
    public void setItems(List items) { this.items = items; changed(); }

    @Override
    public void setLoading(boolean loading) { isLoading = loading; changed(); }

    @Override
    public void setSearchVisible(boolean visible) { isSearchVisible = visible; changed(); }

    @Override
    public void setBottomSheetExpanded(boolean expanded) { isBottomSheetExpanded = expanded; changed(); }

    @Override
    public void setBadgeCount(int count) { badgeCount = count; changed(); }

    @Override
    public void setTabIndex(int tab) { tabIndex = tab; changed(); }

    /**
     * The shown flag is kept in isTitleVisible, which decides whether the car panel, the control
     * panel frame and the sheet show.
     */
    @Override
    public void setBottomSheetShown(boolean shown) { isTitleVisible = shown; changed(); }

    @Override
    public void setEmptyVisible(boolean visible) { isEmptyVisible = visible; changed(); }

    /**
     * The argument is not stored; the call only schedules a rebind.
     */
    @Override
    public void setCheckedState(boolean checked) { changed(); }

    @Override
    public void setFilterState(CarDetailView detail) { filterState = detail; changed(); }

    @Override
    public void setFabShown(boolean shown) { isFabShown = shown; changed(); }

    @Override
    public void setClosable(boolean closable) { isClosable = closable; changed(); }

    /**
     * The car panel gets the car and the view model; the control panel a page of the car's
     * commands; the tabs report the chosen tab to the view model; the log book its list; the
     * loading cover and the sheet's visibility follow their flags.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final DashboardViewModel viewModel = selectedItem;
        CarDetailView detail = filterState;
        // New values are pushed down only when a bit is set, while the executeBindingsOn calls
        // after this block run every time.
        if (dirtyFlags != 0) {
            toolbarView.setDetail(detail);
            toolbarView.setSheetState(viewModel);
            toolbarView.setExpanded(isBottomSheetExpanded);
            // The car panel on the car tab, the log book on its own tab: one shows at a time.
            toolbarView.getRoot().setVisibility(isTitleVisible && !isSearchVisible ? View.VISIBLE : View.GONE);
            List<?> pages = detail != null ? detail.getControls() : null;
            // For example, with 3 pages and page 2 showing, a tap on the next-page view makes page
            // 3, and the rebind wraps it to 0. A car with fewer pages also resets a page past its
            // end.
            int count = pages != null ? pages.size() : 0;
            // The commands come in pages of two; "More commands" turns to the next page, after the last the first.
            if (page >= count) page = 0;
            // Each entry of getControls is cast to ButtonPanelViewModel and shown as one page.
            drawerView.viewModel = count > 0 ? (ButtonPanelViewModel) pages.get(page) : null;
            // Assigning the field directly does not mark the control panel dirty, so it is
            // invalidated by hand.
            drawerView.invalidateAll();
            // The control panel frame shows only when there is a page and isTitleVisible is set.
            overlayContainer.setVisibility(drawerView.viewModel != null && isTitleVisible ? View.VISIBLE : View.GONE);
            View nextPage = overlayContainer.findViewById(R.id.control_next_page);
            nextPage.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            // The handler advances page and marks this binding dirty; page survives rebinds
            // because it is a field, not a value derived from the car.
            nextPage.setOnClickListener(v -> { page++; changed(); });
            fabView.setItems(items);
            // The log book shows on its tab (optionsVisible), with the empty text when the month has none.
            fabView.setLoading(isSearchVisible);
            fabView.setQuery(getRoot().getContext().getString(R.string.empty_list));
            fabView.setEmpty(isEmptyVisible);
            fabView.setSortOption(viewModel);
            fabView.setFilter(detail);
            // The loading cover is highlighted only while loading before any car is bound.
            loadingView.setHighlighted(isLoading && detail == null);
            // INVISIBLE rather than GONE keeps the sheet's space in the layout when neither tab
            // needs it.
            bottomSheet.setVisibility(isTitleVisible || isSearchVisible ? View.VISIBLE : View.INVISIBLE);
            // Tab 0 means no tab. The id must exist in the menu and differ from the current
            // selection, so a bind never re-selects the tab already chosen.
            if (tabIndex != 0 && bottomNav.getMenu().findItem(tabIndex) != null && bottomNav.getSelectedItemId() != tabIndex) {
                bottomNav.setSelectedItemId(tabIndex);
            }
            // Each bind wraps the current view model in a new listener; with no view model, taps
            // on the tabs reach no listener.
            bottomNav.setOnItemSelectedListener(viewModel == null ? null : new app.ui.BottomNavItemListener(viewModel));
        }
        // Children run their pending bindings even when this binding had nothing to do.
        executeBindingsOn(toolbarView);
        executeBindingsOn(loadingView);
        executeBindingsOn(drawerView);
        executeBindingsOn(fabView);
    }
}
