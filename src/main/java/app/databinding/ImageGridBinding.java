package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * No model. e() only clears the flags and n() ignores every field change. VIEW_IDS maps five keys
 * to 1 through 5.
 */
public final class ImageGridBinding extends BaseBinding {

  public static final SparseIntArray VIEW_IDS = new SparseIntArray();

  static {
    VIEW_IDS.put(2131231012, 1);
    VIEW_IDS.put(2131231011, 2);
    VIEW_IDS.put(2131231009, 3);
    VIEW_IDS.put(2131231010, 4);
    VIEW_IDS.put(2131231008, 5);
  }

  public long dirtyFlags;

  @Override
  public final void k() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    p();
  }

  @Override
  public final boolean i() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean n(int localFieldId, int fieldId, Object object) {
    return false;
  }

  /**
   * This constructor sets no flags, so dirtyFlags stays 0 until k() sets 0x2.
   */
  public ImageGridBinding(Object _bindingComponent, @NonNull View root,
      int BT_LAYOUT_COUNT) {
    super(_bindingComponent, root, BT_LAYOUT_COUNT);
  }

  @Override
  public final void e() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
