/*
 * Binds a ProfileModel to a switch row: the model's checked value sets the switch, and its label
 * sets the text view. setVariable stores the model and sets bit 0x1; invalidateAll sets 0x2.
 * executeBindings clears both under the lock and updates the switch and label when either bit is
 * set. On a full refresh, it then attaches the checked-change listeners after the state has been
 * written.
 */
package databinding;

import com.prirotor.app.BR;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.messaging.MiscUtils;
import callback.CheckedListener;
import common.IndexedCallback;
import app.profile.ProfileModel;

public final class SwitchItemBinding extends ViewDataBinding {

    public SwitchItemBinding(View root) {
        this(root, mapBindings(null, root, 3, null, null));
    }

    // Receives the views of a single mapping pass over the layout
    private SwitchItemBinding(View rootView, Object[] bindings) {
        super(null, rootView, 0);
        this.root = (ConstraintLayout) bindings[0];
        this.toggle = (SwitchCompat) bindings[1];
        this.label = (TextView) bindings[2];
        toggleListener = new IndexedCallback(this, 21);
        pendingFlags = -1L;
        this.root.setTag(null);
        this.toggle.setTag(null);
        this.label.setTag(null);
        setRootTag(rootView);
        checkedListener = new CheckedListener(this);
        // Narrows pendingFlags to 0x2, so the first bind writes the state and attaches the
        // listeners.
        invalidateAll();
    }

    public long pendingFlags;
    public final IndexedCallback toggleListener;
    public final CheckedListener checkedListener;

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
            pendingFlags = 0x2L;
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
        Boolean checked = null;
        String label = null;
        ProfileModel profile = this.profile;
        boolean value = false;
        // 0x3 covers a new model (0x1) and a full refresh (0x2). With no model, or a null checked
        // value, safeUnbox gives false, so the switch is turned off and the label receives null.
        if ((dirtyFlags & 0x3L) != 0) {
            if (profile != null) {
                checked = profile.checked;
                label = profile.label;
            }
            value = safeUnbox(checked);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            SwitchCompat toggle = this.toggle;
            // Calls setChecked only when the state differs, so an unchanged model leaves the
            // switch untouched.
            if (toggle.isChecked() != value) {
                toggle.setChecked(value);
            }
            MiscUtils.setTextIfChanged(this.label, label);
        }
        // The listeners are attached after the state is written above, so on the first bind the
        // initial setChecked runs before any listener exists.
        if ((dirtyFlags & 0x2L) != 0) {
            CompoundButton toggle = this.toggle;
            if (toggleListener == null) {
                toggle.setOnCheckedChangeListener(checkedListener);
                return;
            }
            // setListeners combines checkedListener with toggleListener, which the adapter calls
            // as the attribute-changed listener after each checked change.
            CompoundButtonBindingAdapter.setListeners(toggle, checkedListener, toggleListener);
        }
    }

    public final ConstraintLayout root;
    public final SwitchCompat toggle;
    public final TextView label;
    public ProfileModel profile;
    public static final int FLAG_COUNT = 0;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only BR.item is accepted; the model is stored as is, and its checked and label values are
    // read again on the rebind.
    if (BR.item == variableId) {
      this.profile = (ProfileModel) variable;
      synchronized (this) {
        pendingFlags |= 0x1L;
      }
      notifyPropertyChanged(BR.item);
      requestRebind();
      return true;
    }
    return false;
  }
}
