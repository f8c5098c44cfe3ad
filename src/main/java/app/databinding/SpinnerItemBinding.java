package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Spinner binding with no variables; e() only clears the flags.
 */
public final class SpinnerItemBinding extends SpinnerBinding {
    public long pendingFlags;

    public SpinnerItemBinding(V.d_2 root, View parent, ConstraintLayout rootLayout, Spinner spinner) {
        super(root, parent, rootLayout, spinner);
    }

    @Override
    public final boolean i() {
        synchronized (this) {
            if (pendingFlags != 0L) return true;
        }
        return false;
    }

    @Override
    public final boolean n(int fieldId, int localId, Object value) {
        return false;
    }

    @Override
    public final void k() {
        synchronized (this) {
            // This binding uses 1 where the others use 2; e() ignores the value and only resets
            // it.
            pendingFlags = 1L;
        }
        p();
    }

    @Override
    public final void e() {

        synchronized (this) {
            // Nothing is rebound here; clearing the flags makes i() report false until k() runs
            // again.
            pendingFlags = 0L;
        }

    }

    public static final SparseIntArray VIEW_IDS;
    static {
        // Three view ids are mapped to slots 1 to 3.
        SparseIntArray views = new SparseIntArray();
        views.put(R.id.autoCompleteTextView, 1);
        views.put(R.id.layoutAutoComplete, 2);
        views.put(R.id.ico_while_searching, 3);
        VIEW_IDS = views;
    }
}
