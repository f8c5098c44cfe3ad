/*
 * Abstract binding base for a list screen driven by a DefectsViewModel. It has a title, a
 * RecyclerView inside a SwipeRefreshLayout, an action button and a nested ToggleBinding for
 * loading. It only stores the views and defines no rebinding logic itself.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import defects.DefectsViewModel;

public abstract class ListScreenBinding2 extends ViewDataBinding {
    public DefectsViewModel viewModel;

    public final ConstraintLayout rootLayout;
    public final TextView titleView;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public final Button actionButton;
    /**
     * A nested binding, kept as its own ViewDataBinding rather than as a plain view.
     */
    public final ToggleBinding loadingBinding;

    public ListScreenBinding2(
            DataBindingComponent root,
            View parent,
            ConstraintLayout rootLayout,
            TextView titleView,
            RecyclerView recyclerView,
            SwipeRefreshLayout refreshLayout,
            Button actionButton,
            ToggleBinding loadingBinding
    ) {
        // Reserves five observed-field slots in ViewDataBinding. A concrete subclass handles their
        // changes in onFieldChange.
        super(root, parent, 5);

        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.actionButton = actionButton;
        this.loadingBinding = loadingBinding;
    }
}
