/*
 * Holds the views of a header with a spinner: a root container, the spinner, a title text view and
 * a close image button, with no bindable variable.
 */
package databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class SpinnerHeaderBinding extends ViewDataBinding {

    public SpinnerHeaderBinding(DataBindingComponent bindingComponent, View rootView
            , ConstraintLayout root
            , Spinner spinner
            , TextView titleView
            , ImageButton closeButton
    ) {
        // Zero observed-field slots are reserved.
        super(bindingComponent, rootView, 0);
        this.root = root;
        this.spinner = spinner;
        this.titleView = titleView;
        this.closeButton = closeButton;
    }
    public final ConstraintLayout root;
    public final Spinner spinner;
    public final TextView titleView;
    public final ImageButton closeButton;

    public static final int FLAG_COUNT = 0;

}
