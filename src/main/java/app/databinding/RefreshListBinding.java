/*
 * Abstract binding for a refreshable settings list. It stores the root, the swipe-refresh
 * container, an included switch item, the title, subtitle and list container, and declares
 * setViewModel for a subclass. SettingsFragmentBinding extends it and registers observables at
 * local ids 0 to 4, which fits the five slots requested from the base constructor.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.car4.CarSettingsViewModel;

public abstract class RefreshListBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final SwitchItemBinding includedItem;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final TextView subtitleText;

  /**
   * Written by the subclass's setVariable and read back by getViewModel.
   */
  public CarSettingsViewModel mRefreshModel;

  public RefreshListBinding(DataBindingComponent _bindingComponent, @NonNull View _root,
      @NonNull ConstraintLayout rootLayout,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull SwitchItemBinding includedItem,
      @NonNull TextView titleText, @NonNull LinearLayout listLayout,
      @NonNull TextView subtitleText) {
    super(_bindingComponent, _root, 5);
    this.rootLayout = rootLayout;
    this.refreshLayout = refreshLayout;
    this.includedItem = includedItem;
    this.titleText = titleText;
    this.listLayout = listLayout;
    this.subtitleText = subtitleText;
  }

  /** Binds the screen's view model (the layout's viewModel variable). */
  public abstract void setViewModel(CarSettingsViewModel viewModel);

  /**
   * Returns null until a view model has been bound.
   */
  public CarSettingsViewModel getViewModel() {
    return mRefreshModel;
  }
}
