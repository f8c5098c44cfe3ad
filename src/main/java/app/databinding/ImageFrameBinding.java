package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.BindingComponent;
import binding.BindingUtil;

public abstract class ImageFrameBinding extends BindingUtil {
    public final ConstraintLayout frame;

    public ImageFrameBinding(BindingComponent component, View view, ConstraintLayout constraintLayout) {
        // Reserves no observed-field slots; the frame is the only view it exposes.
        super(component, view, 0);
        this.frame = constraintLayout;
    }
}
