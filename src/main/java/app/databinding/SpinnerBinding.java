package app.databinding;

import android.view.View;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Base for a layout with one Spinner inside a ConstraintLayout root; it declares no bound
 * variable.
 */
public abstract class SpinnerBinding extends V.q {
    public final ConstraintLayout rootLayout;
    public final Spinner spinner;

    public SpinnerBinding(
            V.d_2 root,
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
