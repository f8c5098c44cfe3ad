/*
 * Base binding for a small loading toggle, a ConstraintLayout root and one inner view, whose
 * pinned and highlighted flags are applied by ToggleBindingImpl.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ToggleBinding extends ViewDataBinding {
    public final ConstraintLayout root;

    public final View toggleView;
    /**
     * Hold the last values given to the setters and are read during the next rebind.
     */
    public boolean highlighted;
    public boolean pinned;

    public abstract void setHighlighted(boolean z);

    public abstract void setPinned(boolean z);

    public ToggleBinding(DataBindingComponent component, View view, ConstraintLayout constraintLayout, View view2) {
        super(component, view, 0);
        this.root = constraintLayout;
        this.toggleView = view2;
    }
}
