/*
 * Holds the views of a bottom sheet, namely icon, list, close button, title, subtitle, loading
 * toggle and a frame, together with the values the sheet displays. A subclass turns the abstract
 * setters into view updates, so callers change the sheet through those setters rather than by
 * writing the public value fields directly.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prirotor.app.util.view.BottomSheetRecyclerView;

import java.util.List;

import app.callbacks.DashboardViewModel;
import app.car2.CarDetailView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class BottomSheetBinding extends ViewDataBinding {
    /**
     * The value fields below mirror what the sheet last received through the matching setter.
     */
    public CarDetailView filter;
    public boolean loading;
    public boolean empty;
    public String query;
    public int selectedIndex;
    public DashboardViewModel sortOption;
    public List items;
    public final ImageView icon;
    public final BottomSheetRecyclerView sheetList;
    public final ImageButton closeButton;
    public final ConstraintLayout sheetRoot;
    public final TextView title;
    public final ToggleBinding toggle;
    public final FrameLayout frame;
    public final TextView subtitle;

    /**
     * The setters are abstract, and the way each value reaches the views is defined by the
     * subclass.
     */
    public abstract void setSelectedIndex(int i);

    public abstract void setLoading(boolean z);

    public abstract void setFilter(CarDetailView carDetailView);

    public abstract void setQuery(String str);

    public abstract void setSortOption(DashboardViewModel dashboardViewModel);

    public abstract void setEmpty(boolean z);

    public abstract void setItems(List list);

    /**
     * ViewDataBinding reserves one observable-field slot for this layout. The filterGroup argument
     * is stored as frame, and the sheet-prefixed arguments drop that prefix.
     */
    public BottomSheetBinding(DataBindingComponent component, View view, ImageView icon, BottomSheetRecyclerView sheetList, ImageButton sheetCloseButton, ConstraintLayout sheetRoot, TextView sheetTitle, ToggleBinding sheetToggle, FrameLayout filterGroup, TextView sheetSubtitle) {
        super(component, view, 1);
        this.icon = icon;
        this.sheetList = sheetList;
        this.closeButton = sheetCloseButton;
        this.sheetRoot = sheetRoot;
        this.title = sheetTitle;
        this.toggle = sheetToggle;
        this.frame = filterGroup;
        this.subtitle = sheetSubtitle;
    }
}
