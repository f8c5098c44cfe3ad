package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.messaging.UiUtils;

/**
 * Observes nothing, so n() always returns false and only k() marks work.
 */
public final class SpinnerHeaderBindingImpl extends SpinnerHeaderBinding {

    public static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(2131231412, 2);
        viewIdMap.put(2131231413, 4);
        viewIdMap.put(2131231414, 3);
    }

    public SpinnerHeaderBindingImpl(V.d_2 bindingComponent, View rootView, ConstraintLayout root
            , Spinner spinner, TextView titleView, ImageButton closeButton) {
        super(bindingComponent, rootView, root, spinner, titleView, closeButton);
    }

    public long pendingFlags;

    @Override
    public final boolean i() {
        synchronized (this) {
            if (pendingFlags == 0) return false;
        }
        return true;
    }

    @Override
    public final void k() {
        // 0x1 is the only bit used. Each full refresh reapplies the close button's tinted
        // drawable.
        synchronized (this) {
            pendingFlags = 0x1L;
        }
        p();
    }

    @Override
    public final boolean n(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final void e() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            UiUtils.setTintedDrawable(this.closeButton, 2131165429, 2131034283);
        }
    }
}
