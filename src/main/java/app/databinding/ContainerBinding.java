/*
 * Abstract binding base holding only a ConstraintLayout root. The 0 passed to the superclass
 * registers no observed fields.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ContainerBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;

    public ContainerBinding(
            DataBindingComponent root,
            View parent,
            ConstraintLayout rootLayout
    ) {
        super(root, parent, 0);
        this.rootLayout = rootLayout;
    }
}
