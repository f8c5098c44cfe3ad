/*
 * Abstract binding base holding a ConstraintLayout root and a Spinner. The 0 passed to the
 * superclass registers no observed fields.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class SpinnerBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final Spinner spinner;

    public SpinnerBinding(
            DataBindingComponent root,
            View parent,
            ConstraintLayout rootLayout,
            Spinner spinner
    ) {
        super(root, parent, 0);
        this.rootLayout = rootLayout;
        this.spinner = spinner;
    }

    public static final int EMPTY_ID = 0;
}
