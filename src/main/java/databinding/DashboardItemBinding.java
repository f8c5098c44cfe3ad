/*
 * Holds the views of a dashboard item layout: a root container, three images and an action button.
 * It also holds a nullable view model m and a boolean p, which subclasses set through setM and
 * setP.
 */
package databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callbacks.DashboardViewModel;

public abstract class DashboardItemBinding extends ViewDataBinding {

    public DashboardItemBinding(DataBindingComponent bindingComponent, View rootView
            , ConstraintLayout root
            , ImageView firstImage
            , ImageView secondImage
            , ImageView thirdImage
            , Button actionButton
    ) {
        // Zero observed-field slots, so subclasses have no local ids to register observables
        // under.
        super(bindingComponent, rootView, 0);
        this.root = root;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.actionButton = actionButton;
    }
    /**
     * The fields keep the constructor's argument order, with the shared root view passed
     * separately to the base class.
     */
    public final ConstraintLayout root;
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final ImageView thirdImage;
    public final Button actionButton;
    @androidx.annotation.Nullable
    public DashboardViewModel m;
    public abstract void setM(@androidx.annotation.Nullable DashboardViewModel m);
    public boolean p;
    public abstract void setP(boolean p);

}
