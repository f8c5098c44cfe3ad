/*
 * Concrete SpinnerBinding that binds no variables. executeBindings only clears pendingFlags, and
 * setVariable accepts any id without storing anything. hasPendingBindings therefore reports true
 * only between an invalidateAll and the next executeBindings.
 */
package app.databinding;

import com.prirotor.app.R;
import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SpinnerItemBinding extends SpinnerBinding {
    public long pendingFlags;

    public SpinnerItemBinding(DataBindingComponent root, View parent, ConstraintLayout rootLayout, Spinner spinner) {
        super(root, parent, rootLayout, spinner);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0L) return true;
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int fieldId, Object value, int localId) {
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            pendingFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {

        // Nothing is pushed to the views. Clearing the flag is what makes hasPendingBindings
        // return false afterwards.
        synchronized (this) {
            pendingFlags = 0L;
        }

    }

    public static final SparseIntArray VIEW_IDS;
    static {
        SparseIntArray views = new SparseIntArray();
        // mapBindings places these views at indices 1 to 3. The constructor keeps only index 0, as
        // rootLayout, and index 3, as spinner.
        views.put(R.id.autoCompleteTextView, 1);
        views.put(R.id.layoutAutoComplete, 2);
        views.put(R.id.ico_while_searching, 3);
        VIEW_IDS = views;
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for every id, so every variable appears accepted even though none is stored.
    return true;
  }

  public SpinnerItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, VIEW_IDS));
  }

  private SpinnerItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    this(bindingComponent, root, (ConstraintLayout) bindings[0], (Spinner) bindings[3]);
    // invalidateAll below replaces this with 1 and requests the first rebind.
    this.pendingFlags = -1L;
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
