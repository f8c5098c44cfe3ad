package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Base binding that holds only a ConstraintLayout root and declares no bound variable.
 */
public abstract class ContainerBinding extends V.q {
    public final ConstraintLayout rootLayout;

    public ContainerBinding(
            V.d_2 root,
            View parent,
            ConstraintLayout rootLayout
    ) {
        super(root, parent, 0);
        this.rootLayout = rootLayout;
    }
}
