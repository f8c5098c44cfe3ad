/*
 * Abstract binding for a list screen with a swipe-refresh container, two recycler views, header,
 * summary, empty and footer texts, an action button and an included toggle layout. It only stores
 * the views passed to its constructor, plus a reservation view-model field. Binding logic belongs
 * to a subclass, which may register up to six observable fields.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.reservation.ReservationViewModel;

public abstract class ListScreenBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final Button actionButton;

  /**
   * The included layout arrives as its own binding object, so its views are reached through this
   * object rather than as fields here.
   */
  @NonNull
  public final ToggleBinding included;

  @NonNull
  public final RecyclerView secondRecyclerView;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Plain field; assigning it neither marks the binding dirty nor requests a rebind in this class.
   */
  public ReservationViewModel viewModel;

  /**
   * The arguments are positional and several share a type. Two RecyclerViews and four TextViews
   * can be swapped without a compile error, so the order must match the assignments below.
   */
  public ListScreenBinding(DataBindingComponent _bindingComponent, @NonNull View _root,
      @NonNull RecyclerView recyclerView, @NonNull TextView headerText,
      @NonNull TextView summaryText, @NonNull ConstraintLayout toolbarLayout,
      @NonNull TextView emptyText, @NonNull Button actionButton,
      @NonNull ToggleBinding includedItem, @NonNull RecyclerView secondRecyclerView,
      @NonNull TextView footerText, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull CoordinatorLayout coordinatorLayout) {
    super(_bindingComponent, _root, 6);
    this.recyclerView = recyclerView;
    this.headerText = headerText;
    this.summaryText = summaryText;
    this.toolbarLayout = toolbarLayout;
    this.emptyText = emptyText;
    this.actionButton = actionButton;
    this.included = includedItem;
    this.secondRecyclerView = secondRecyclerView;
    this.footerText = footerText;
    this.refreshLayout = refreshLayout;
    this.coordinatorLayout = coordinatorLayout;
  }
}
