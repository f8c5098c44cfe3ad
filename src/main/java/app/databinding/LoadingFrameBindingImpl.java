/*
 * Concrete binding for the loading frame: it has no variables and only pushes fixed values into
 * the included loading layout. invalidateAll sets bit 4, and executeBindings reacts to that bit by
 * unpinning and highlighting the loading view, then runs the child binding. onFieldChange marks
 * bit 1 for observable slot 0.
 */
package app.databinding;

import com.prirotor.app.R;
import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.DataBindingComponent;
import android.view.View;
import android.widget.FrameLayout;

public final class LoadingFrameBindingImpl extends LoadingFrameBinding
{
    /**
     * Two slots: slot 0, the FrameLayout, includes the loading layout, and that layout's binding
     * lands in slot 1.
     */
    public static final IncludedLayouts sIncludes = new IncludedLayouts(2);
    public long mDirtyFlags;
    
    static {
        sIncludes.setIncludes(0, new String[] { "loading" }, new int[] { 1 }, new int[] { R.layout.loading });
    }
    
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Only a full invalidation writes these constant values; bit 1 from onFieldChange leads
        // only to the child pass below.
        if ((dirtyFlags & 0x4L) != 0x0L) {
            this.loadingView.setPinned(false);
            this.loadingView.setHighlighted(true);
        }
        executeBindingsOn(this.loadingView);
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.loadingView.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        this.loadingView.invalidateAll();
        this.requestRebind();
    }
    
    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        if (localFieldId == 0) {
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public final void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.loadingView.setLifecycleOwner(lifecycleOwner);
    }
    
    /**
     * Stores the fields only. Tag clearing, child registration and the first invalidation happen
     * in the private constructor reached from the two-argument one.
     */
    public LoadingFrameBindingImpl(final DataBindingComponent bindingComponent, final View view, final FrameLayout rootFrame, final ToggleBinding loadingView) {
        super(bindingComponent, view, rootFrame, loadingView);
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts every variable id and stores nothing.
    return true;
  }

  public LoadingFrameBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, null));
  }

  private LoadingFrameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    this(bindingComponent, root, (FrameLayout) bindings[0], (ToggleBinding) bindings[1]);
    // Starts with all bits set; invalidateAll then narrows them to 4.
    this.mDirtyFlags = -1L;
    this.rootFrame.setTag(null);
    // Registers the child so that its changes propagate to this binding.
    setContainedBinding(this.loadingView);
    setRootTag(root);
    invalidateAll();
  }
}
