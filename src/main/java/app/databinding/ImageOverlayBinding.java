/*
 * Binds a layout that has no variables and nothing to observe, so a rebind only clears the pending
 * flag and never changes a view.
 */
package app.databinding;

import com.prirotor.app.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.DataBindingComponent;

public final class ImageOverlayBinding extends ContainerBinding {
    public static final SparseIntArray viewIndexMap;
    public long dirtyFlags;

    /**
     * No observed fields exist, so no change ever asks for a rebind.
     */
    @Override
    public final boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    public ImageOverlayBinding(DataBindingComponent component, View view, ConstraintLayout constraintLayout) {
        super(component, view, constraintLayout);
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

    /**
     * Has no values to push, so it only clears the dirty flags so that hasPendingBindings reports
     * false.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIndexMap = sparseIntArray;
        // The drawer header logo occupies index 1 of the two-entry array filled by mapBindings,
        // and index 0 is the root layout.
        sparseIntArray.put(R.id.drawer_header_logo, 1);
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  public ImageOverlayBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIndexMap));
  }

  /**
   * The -1 set here is overwritten by invalidateAll, which leaves exactly one pending rebind
   * before the first executeBindings. Clearing the root tag follows mapBindings having already
   * located the view.
   */
  private ImageOverlayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    this(bindingComponent, root, (ConstraintLayout) bindings[0]);
    this.dirtyFlags = -1L;
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
