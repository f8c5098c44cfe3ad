/*
 * Binds a header layout that has no variables and observes nothing; its only work is to give the
 * close button a tinted exit icon. invalidateAll sets bit 0x1, and executeBindings applies the
 * icon whenever that bit was pending. The bindings-array constructor maps 5 slots, stores four of
 * them and triggers the first bind.
 */
package databinding;

import com.prirotor.app.R;
import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.messaging.UiUtils;

public final class SpinnerHeaderBindingImpl extends app.databinding.SpinnerBarBinding {

    public static final SparseIntArray viewIdMap;

    static {
        // These views are found by id rather than by tag, into slots 2, 4 and 3.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.private_mode_icon, 2);
        viewIdMap.put(R.id.private_mode_spinner, 4);
        viewIdMap.put(R.id.private_mode_title, 3);
    }

    public SpinnerHeaderBindingImpl(DataBindingComponent bindingComponent, View rootView, ConstraintLayout root
            , Spinner spinner, TextView titleView, ImageButton closeButton) {
        super(bindingComponent, rootView, root, spinner, titleView, closeButton);
    }

    public long pendingFlags;

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags == 0) return false;
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            pendingFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Both resource ids are fixed, so every full refresh sets the same icon and tint.
            UiUtils.setTintedDrawable(this.closeButton, R.drawable.ic_exit, R.color.greyMedium);
        }
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts any variable id and stores nothing.
    return true;
  }

  public SpinnerHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
  }

  private SpinnerHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 is the close button, which is found by its tag; the spinner and title come from the
    // id map.
    this(bindingComponent, root, (ConstraintLayout) bindings[0], (Spinner) bindings[4], (TextView) bindings[3], (ImageButton) bindings[1]);
    // Marks every bit dirty; invalidateAll below narrows it to 0x1.
    this.pendingFlags = -1L;
    this.root.setTag(null);
    this.closeButton.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
