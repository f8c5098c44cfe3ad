/*
 * Base binding for the swipe-to-refresh list screen, holding its views and the HelpViewModel that
 * a subclass binds to them. It reserves three observable-field slots, which ListRefreshBinding
 * uses for the items list, the recent list and the refreshing state.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import help.HelpViewModel;

public abstract class SwipeListBinding extends ViewDataBinding {
    /**
     * Assigned through the subclass's setVariable, and null until then.
     */
    public HelpViewModel listViewModel;

    public final RecyclerView recyclerView;
    public final TextView emptyText;
    public final ConstraintLayout listContainer;
    public final ImageView thumbnail;
    public final RecyclerView secondRecycler;
    public final TextView countText;
    public final SwipeRefreshLayout swipeRefresh;

    public SwipeListBinding(DataBindingComponent component, View view, SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, TextView textView, ConstraintLayout constraintLayout, ImageView imageView, RecyclerView recyclerView2, TextView textView2) {
        // The 3 is the number of observer slots, and the subclass registers its observables at
        // indices 0 to 2.
        super(component, view, 3);
        this.swipeRefresh = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.emptyText = textView;
        this.listContainer = constraintLayout;
        this.thumbnail = imageView;
        this.secondRecycler = recyclerView2;
        this.countText = textView2;
    }
}
