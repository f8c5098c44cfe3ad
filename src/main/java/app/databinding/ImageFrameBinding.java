/*
 * Base binding for a layout whose only bound view is a ConstraintLayout, with no observed fields.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ImageFrameBinding extends ViewDataBinding {
    public final ConstraintLayout frame;

    public ImageFrameBinding(DataBindingComponent component, View view, ConstraintLayout constraintLayout) {
        super(component, view, 0);
        this.frame = constraintLayout;
    }
}
