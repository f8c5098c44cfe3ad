/*
 * Abstract binding for a search screen with a text input, a result list, swipe refresh, an overlay
 * frame, an empty-state text and an included toggle layout. setViewModel goes through setVariable
 * under the viewModel id, which leaves storage and rebinding to the subclass's setVariable.
 * getViewModel reads searchModel.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cars.CarListViewModel;

public abstract class SearchBinding extends ViewDataBinding {

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final ToggleBinding includedItem;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView emptyText;

  /**
   * Plain field that getViewModel returns; writing it directly marks nothing dirty.
   */
  public CarListViewModel searchModel;

  /** The screen's view model: the binding's viewModel variable. */
  public void setViewModel(CarListViewModel viewModel) {
    // Routing through setVariable gives one path for variable changes. The boolean it returns,
    // which says whether the id was accepted, is ignored.
    setVariable(com.prirotor.app.BR.viewModel, viewModel);
  }

  public CarListViewModel getViewModel() {
    return searchModel;
  }

  public SearchBinding(DataBindingComponent _bindingComponent, @NonNull View _root,
      @NonNull EditText searchInput, @NonNull RecyclerView resultList,
      @NonNull ToggleBinding includedItem, @NonNull FrameLayout overlayFrame,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView emptyText) {
    // Reserves nine observable slots for the subclass's registrations.
    super(_bindingComponent, _root, 9);
    this.searchInput = searchInput;
    this.resultList = resultList;
    this.includedItem = includedItem;
    this.overlayFrame = overlayFrame;
    this.refreshLayout = refreshLayout;
    this.emptyText = emptyText;
  }
}
