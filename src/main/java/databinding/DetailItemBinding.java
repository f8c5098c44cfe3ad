/*
 * Holds the views of a detail list item: a root container, avatar, background, badge and shaped
 * photo images, a progress bar, and title and subtitle text views. It also holds a nullable
 * DetailModel for subclasses to bind.
 */
package databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import detail.DetailModel;

public abstract class DetailItemBinding extends ViewDataBinding {

    public DetailItemBinding(DataBindingComponent bindingComponent, View rootView
            , ConstraintLayout root
            , ImageView avatar
            , ImageView background
            , ProgressBar progress
            , TextView titleView
            , ImageView badge
            , ShapeableImageView photo
            , TextView subtitleView
    ) {
        // Reserves two observed-field slots for a subclass to register observables in.
        super(bindingComponent, rootView, 2);
        this.root = root;
        this.avatar = avatar;
        this.background = background;
        this.progress = progress;
        this.titleView = titleView;
        this.badge = badge;
        this.photo = photo;
        this.subtitleView = subtitleView;
    }
    public final ConstraintLayout root;
    public final ImageView avatar;
    public final ImageView background;
    public final ProgressBar progress;
    public final TextView titleView;
    public final ImageView badge;
    public final ShapeableImageView photo;
    public final TextView subtitleView;
    @androidx.annotation.Nullable
    public DetailModel viewModel;

    /**
     * As a compile-time constant, 0 is inlined by Java wherever FLAG_COUNT is read.
     */
    public static final int FLAG_COUNT = 0;

}
