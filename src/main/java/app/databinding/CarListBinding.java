/*
 * Abstract base for the car list screen's binding: it holds the views the layout exposes and the
 * bound CarDetailViewModel, which the concrete binding stores in model from its setVariable.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.imageview.ShapeableImageView;

import app.car.edit.CarDetailViewModel;

public abstract class CarListBinding extends ViewDataBinding
{
    /**
     * These views are passed in by the concrete binding's constructor from its mapped slots.
     */
    public final RecyclerView carRecycler;
    public final ConstraintLayout emptyLayout;
    public final Button filterButton;
    public final RecyclerView reservationRecycler;
    public final SwipeRefreshLayout swipeRefresh;
    public final Button addButton;
    public final ShapeableImageView avatarImage;
    /**
     * Written by the concrete setVariable and read back by getViewModel; it stays null until a
     * model is set.
     */
    public CarDetailViewModel model;

    public CarListBinding(final DataBindingComponent bindingComponent, final View view, final RecyclerView carRecycler, final ConstraintLayout emptyLayout, final Button filterButton, final RecyclerView reservationRecycler, final SwipeRefreshLayout swipeRefresh, final Button addButton, final ShapeableImageView avatarImage) {
        // The 6 is the number of observable slots the concrete binding registers, ids 0 to 5.
        super(bindingComponent, view, 6);
        this.carRecycler = carRecycler;
        this.emptyLayout = emptyLayout;
        this.filterButton = filterButton;
        this.reservationRecycler = reservationRecycler;
        this.swipeRefresh = swipeRefresh;
        this.addButton = addButton;
        this.avatarImage = avatarImage;
    }

    /** Binds the screen's view model (the layout's viewModel variable). */
    public abstract void setViewModel(CarDetailViewModel viewModel);

    public CarDetailViewModel getViewModel() {
        return model;
    }
}
