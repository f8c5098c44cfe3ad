package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * One view and no model. e() only clears the flags and n() ignores every field change.
 */
public final class DividerBinding extends V.q {

  public static final int DIRTY_NONE = 0;

  @NonNull
  public final View dividerView;

  public long dirtyFlags;

  @Override
  public final void k() {
    synchronized(this) {
      // Sets 0x2 so i() reports pending work until e() clears it.
      dirtyFlags = 2L;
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

  public DividerBinding(@NonNull V.d_2 _bindingComponent, @NonNull View root,
      @NonNull View dividerView) {
    super(_bindingComponent, root, 0);
    this.dividerView = dividerView;
  }

  @Override
  public final void e() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
