/*
 * Binding with no variables for a layout rooted in a CoordinatorLayout. Construction maps the
 * listed views, clears the root's tag, attaches the binding to the root view and schedules a pass.
 * executeBindings only clears the dirty flags.
 */
package app.databinding;

import com.prirotor.app.R;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;

public final class ImageGridBinding extends BaseBinding {

  /**
   * Maps view ids to slots in the array that mapBindings fills. Slot 0 belongs to the root, so
   * these ids take slots 1 to 5 and the array needs 6 entries.
   */
  public static final SparseIntArray VIEW_IDS = new SparseIntArray();

  static {
    VIEW_IDS.put(R.id.contact_toolbar_container, 1);
    VIEW_IDS.put(R.id.contact_toolbar, 2);
    VIEW_IDS.put(R.id.contact_email, 3);
    VIEW_IDS.put(R.id.contact_phone, 4);
    VIEW_IDS.put(R.id.contact_content, 5);
  }

  public long dirtyFlags;

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  public ImageGridBinding(Object _bindingComponent, @NonNull View root,
      int BT_LAYOUT_COUNT) {
    super(_bindingComponent, root, BT_LAYOUT_COUNT);
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  public ImageGridBinding(DataBindingComponent bindingComponent, View root) {
    // The count 6 must cover slot 0 plus every slot number in VIEW_IDS; adding an id there means
    // raising this count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, VIEW_IDS));
  }

  private ImageGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The literal 0 selects the (Object, View, int) constructor, so the base class tracks no
    // observable fields.
    this(bindingComponent, root, 0);
    this.dirtyFlags = -1L;
    ((CoordinatorLayout) bindings[0]).setTag(null);
    // Lets the framework find this binding again from its root view.
    setRootTag(root);
    invalidateAll();
  }
}
