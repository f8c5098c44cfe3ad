/*
 * Abstract base for the main screen binding. It holds the bottom navigation, the avatar, the
 * content and overlay containers, the bottom sheet and four included bindings, along with state
 * fields and abstract setters that the concrete binding implements. A second group of setters
 * translates another binding's variable names onto those setters with one call each. The
 * exceptions are setStatusLevel, which makes two calls, setContentHidden, which does nothing, and
 * setDraggable, which writes its field directly.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrorio.common.util.view.PinnedBottomSheetLayout;
import com.prirotor.app.R;

import java.util.List;

import app.callbacks.DashboardViewModel;
import app.car2.CarDetailView;

public abstract class MainScreenBinding extends ViewDataBinding
{
    public final BottomNavigationView bottomNav;
    public final ImageView avatarImage;
    public final DetailSheetBinding toolbarView;
    public final ToggleBinding loadingView;
    public final FrameLayout contentContainer;
    public final PlayerControlsBinding drawerView;
    public final FrameLayout overlayContainer;
    public final PinnedBottomSheetLayout bottomSheet;
    public final BottomSheetBinding fabView;
    /**
     * Nothing in this class assigns this field or the state fields below, except draggable in
     * setDraggable.
     */
    public boolean isLoading;

    public MainScreenBinding(final DataBindingComponent bindingComponent, final View view, final BottomNavigationView bottomNav, final ImageView avatarImage, final DetailSheetBinding toolbarView, final ToggleBinding loadingView, final FrameLayout contentContainer, final PlayerControlsBinding drawerView, final FrameLayout overlayContainer, final PinnedBottomSheetLayout bottomSheet, final BottomSheetBinding fabView) {
        // Declares four observable slots for the concrete binding.
        super(bindingComponent, view, 4);
        this.bottomNav = bottomNav;
        this.avatarImage = avatarImage;
        this.toolbarView = toolbarView;
        this.loadingView = loadingView;
        this.contentContainer = contentContainer;
        this.drawerView = drawerView;
        this.overlayContainer = overlayContainer;
        this.bottomSheet = bottomSheet;
        this.fabView = fabView;
    }
    
    public boolean isBottomSheetExpanded;
    public CarDetailView filterState;
    public boolean isRefreshing;
    public boolean isVisible;
    public boolean isTitleVisible;
    public List items;
    public String title;
    public boolean isSearchVisible;
    public int badgeCount;
    public DashboardViewModel selectedItem;
    public boolean isCheckedState;
    public int tabIndex;
    public boolean isClosable;
    public boolean isFabShown;
    
    /**
     * Abstract; bindStaticViews forwards to it.
     */
    public abstract void reloadContent();
    
    public abstract void setSelectedItem(final DashboardViewModel p0);
    
    public abstract void setEnabledState(final boolean p0);
    
    public abstract void setVisibleState(final boolean p0);
    
    public abstract void setRefreshing(final boolean p0);
    
    public abstract void setTitle(final String p0);
    
    public abstract void setItems(final List p0);
    
    public abstract void setLoading(final boolean p0);
    
    public abstract void setSearchVisible(final boolean p0);
    
    public abstract void setBottomSheetExpanded(final boolean p0);
    
    public abstract void setBadgeCount(final int p0);
    
    public abstract void setTabIndex(final int p0);
    
    public abstract void setBottomSheetShown(final boolean p0);
    
    public abstract void setEmptyVisible(final boolean p0);
    
    public abstract void setCheckedState(final boolean p0);
    
    public abstract void setFilterState(final CarDetailView p0);
    
    public abstract void setFabShown(final boolean p0);
    
    public abstract void setClosable(final boolean p0);
    
    public boolean isEmptyVisible;

    /*
     * The dashboard screen's binding (DetailBinding2) sets the sheet's variables under these
     * names; each goes to the setter of the same variable above.
     */
    public boolean draggable;

    /**
     * Here the names do not match: detail feeds filterState's setter and viewModel feeds
     * selectedItem's, so follow this table rather than the names when adding a variable.
     */
    public void setDetail(final CarDetailView detail) { setFilterState(detail); }

    public void setViewModel(final DashboardViewModel viewModel) { setSelectedItem(viewModel); }

    public void setListItems(final List items) { setItems(items); }

    public void setStatusText(final String text) { setTitle(text); }

    /**
     * The flag feeds setEmptyVisible, the setter that matches the isEmptyVisible field.
     */
    public void setShowEmpty(final boolean show) { setEmptyVisible(show); }

    public void setDetailLoading(final boolean loading) { setLoading(loading); }

    public void setDetailsExpanded(final boolean expanded) { setBottomSheetExpanded(expanded); }

    /** The top bar's flag (DashboardViewModel.contentHidden); the sheet follows the tab instead. */
    public void setContentHidden(final boolean hidden) { }

    /** The tab shown: on the car tab (menu_statistic, the default) the car panel shows. */
    public void setStatusLevel(final int tab) { setTabIndex(tab); setBottomSheetShown(tab == R.id.menu_statistic); }

    /**
     * The position is passed on unchanged as the badge count.
     */
    public void setSelectedPosition(final int position) { setBadgeCount(position); }

    public void setPrimaryEnabled(final boolean enabled) { setEnabledState(enabled); }

    /**
     * The checked flag goes to setCheckedState, just as setPrimaryEnabled's value goes to
     * setEnabledState.
     */
    public void setSecondaryEnabled(final boolean checked) { setCheckedState(checked); }

    /**
     * Example: setConnected(true) calls setVisibleState(true), and nothing else here reads the
     * value.
     */
    public void setConnected(final boolean connected) { setVisibleState(connected); }

    /**
     * Example: setActionsEnabled(false) calls setFabShown(false).
     */
    public void setActionsEnabled(final boolean shown) { setFabShown(shown); }

    /**
     * Edit mode is forwarded as the closable state.
     */
    public void setEditMode(final boolean closable) { setClosable(closable); }

    public void setOptionsVisible(final boolean visible) { setSearchVisible(visible); }

    /**
     * Unlike the other setters, this one only stores the value: no abstract setter is called, so
     * nothing here requests a rebind.
     */
    public void setDraggable(final boolean draggable) { this.draggable = draggable; }

    /**
     * This is the only call in this class to reloadContent; what a reload covers is up to the
     * concrete binding.
     */
    public void bindStaticViews() { reloadContent(); }
}
