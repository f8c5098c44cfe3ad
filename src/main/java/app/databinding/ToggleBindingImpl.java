/*
 * Shows or hides the toggle's root by the pinned flag and its inner view by the highlighted flag.
 * setPinned sets dirty bit 1 and setHighlighted sets bit 2, each requesting a rebind, while
 * invalidateAll sets bit 4. executeBindings applies only the visibilities whose bits are set.
 */
package app.databinding;

import com.prirotor.app.R;
import com.prirotor.app.BR;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.messaging.UiUtils;
import androidx.databinding.DataBindingComponent;

public final class ToggleBindingImpl extends ToggleBinding {
    public static final SparseIntArray viewIndexMap;
    public long dirtyFlags;

    @Override
    public final boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    public ToggleBindingImpl(DataBindingComponent component, View view, ConstraintLayout constraintLayout, View view2) {
        super(component, view, constraintLayout, view2);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Both flags are read after the dirty bits are taken, so each reflects its latest setter
        // call.
        boolean pinnedValue = this.pinned;
        boolean highlightedValue = this.highlighted;
        long highlightedDirty = j & 6L;
        // 5 is the pinned bit plus the invalidate bit, so the root's visibility follows pinned.
        // For example, after setPinned(false) alone the root is hidden and the inner view is left
        // unchanged.
        if ((5L & j) != 0) {
            UiUtils.setVisible(this.root, pinnedValue);
        }
        // 6 is the highlighted bit plus the invalidate bit, so the inner view's visibility follows
        // highlighted.
        if (highlightedDirty != 0) {
            UiUtils.setVisible(this.toggleView, highlightedValue);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets bit 4, which is in both masks, so both visibilities are reapplied.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(25);
        requestRebind();
    }

    @Override
    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(26);
        requestRebind();
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIndexMap = sparseIntArray;
        sparseIntArray.put(R.id.loading_progress, 2);
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The variable is unboxed from a Boolean, so it must be a non-null Boolean for either id.
    // Other ids return false.
    if (BR.highlighted == variableId) {
      setHighlighted((Boolean) variable);
      return true;
    }
    if (BR.pinned == variableId) {
      setPinned((Boolean) variable);
      return true;
    }
    return false;
  }

  public ToggleBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIndexMap));
  }

  private ToggleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The root is at index 0 and the toggled view at index 1. invalidateAll replaces -1 with 4, so
    // both flags, which start as false, are applied on the first pass.
    this(bindingComponent, root, (ConstraintLayout) bindings[0], (View) bindings[1]);
    this.dirtyFlags = -1L;
    this.root.setTag(null);
    this.toggleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
