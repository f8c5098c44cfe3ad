/*
 * Abstract base for a layout made of a FrameLayout root and an included loading layout. It keeps
 * both as fields and declares one observable slot, the 1 passed to ViewDataBinding, for the
 * concrete binding.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;

public abstract class LoadingFrameBinding extends ViewDataBinding
{
    public static final int DEFAULT_VALUE = 0;
    public final FrameLayout rootFrame;
    public final ToggleBinding loadingView;
    
    public LoadingFrameBinding(final DataBindingComponent bindingComponent, final View view, final FrameLayout rootFrame, final ToggleBinding loadingView) {
        super(bindingComponent, view, 1);
        this.rootFrame = rootFrame;
        this.loadingView = loadingView;
    }
}
