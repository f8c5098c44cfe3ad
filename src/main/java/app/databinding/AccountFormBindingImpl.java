/*
 * Binds a form screen to a DetailViewModel: an EditText, three buttons and an included loading
 * layout. Observable changes reach onFieldChange, which sets one bit of mDirtyFlags per source;
 * setVariable and invalidateAll set their own bits. executeBindings then reads and clears those
 * bits and pushes only the affected values into the views. Button clicks come back through onClick
 * with the id each ClickListener was built with, and become view-model calls. The included loading
 * binding shares this binding's lifecycle owner and runs its own pass at the end of each rebind.
 */
package app.databinding;

import com.prirotor.app.R;
import com.prirotor.app.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableBoolean;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.messaging.UiUtils;
import app.binding.TextChangedCallback;
import databinding.DetailFormBinding;
import app.callbacks.CarSelectionListener;
import app.listeners.ActionListener;
import app.listeners.ClickListener;
import app.ui.navigation.DetailViewModel;

public final class AccountFormBindingImpl extends DetailFormBinding implements ActionListener {

    /**
     * Eleven view slots; the layout in slot 1 includes the loading layout, and that layout's
     * binding is placed in slot 6.
     */
    public static final IncludedLayouts sIncludes = new IncludedLayouts(11);
    /**
     * Ids of views that have no binding expressions, mapped to slots 7 to 10 so mapBindings still
     * finds them; this constructor exposes none of them as fields.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Handed to the input as its text watcher, but only during a full rebind (bit 0x20).
     */
    public final TextChangedCallback inputandroidTextAttrChanged = new TextChangedCallback(this, 22);
    /**
     * Dirty bits: 1 loading, 2 flag, 4 name and 8 isSaving (the four observed slots), 0x10 the
     * view model variable, 0x20 a full rebind. The constructor's invalidateAll replaces the
     * starting value with 0x20.
     */
    public long mDirtyFlags = -1L;
    /**
     * Built with click ids 2, 3 and 1. executeBindings gives b1 to submit, b2 to cancel and b3 to
     * reset, and onClick branches on those ids.
     */
    public final ClickListener b1;
    public final ClickListener b2;
    public final ClickListener b3;

    static {
        sIncludes.setIncludes(1, new String[] { "loading" }, new int[] { 6 }, new int[] { R.layout.loading });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.puk_toolbar_container, 7);
        sViewsWithIds.put(R.id.puk_toolbar, 8);
        sViewsWithIds.put(R.id.puk_input_layout, 9);
        sViewsWithIds.put(R.id.puk_content, 10);
    }

    public AccountFormBindingImpl(final View view) {
        this(view, mapBindings(null, view, 11, sIncludes, sViewsWithIds));
    }

    private AccountFormBindingImpl(final View view, final Object[] bindings) {
        // Slot order: 0 is the root CoordinatorLayout, 1 the ConstraintLayout, 2 the input, 3
        // reset, 4 submit, 5 cancel and 6 the loading binding.
        super(null, view, (EditText) bindings[2], (Button) bindings[4], (ConstraintLayout) bindings[1],
                (ToggleBinding) bindings[6], (Button) bindings[5], (Button) bindings[3]);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        this.input.setTag(null);
        this.submitButton.setTag(null);
        this.root.setTag(null);
        final ToggleBinding loadingView = this.loadingView;
        if (loadingView != null) {
            // Registers this binding as the container of the included layout.
            setContainedBinding(loadingView);
        }
        this.cancelButton.setTag(null);
        this.resetButton.setTag(null);
        this.setRootTag(view);
        this.b1 = new ClickListener(this, 2);
        this.b2 = new ClickListener(this, 3);
        this.b3 = new ClickListener(this, 1);
        // This runs last, so b1 to b3 already exist when the first pass installs them.
        this.invalidateAll();
    }

    /**
     * Id 1 (reset) calls onCancel. Id 2 (submit) posts null to refreshEvent. Id 3 (cancel) sets
     * isSaving to true, which disables the form on the next pass, and posts null to saveEvent.
     * Without a view model, or for any other id, nothing happens.
     */
    @Override
    public final void onClick(final int n) {
        if (n != 1) {
            if (n != 2) {
                if (n == 3) {
                    final DetailViewModel model = this.model;
                    if (model != null) {
                        model.getIsSaving().set(true);
                        model.getSaveEvent().setValue(null);
                        return;
                    }
                }
            }
            else {
                final DetailViewModel model2 = this.model;
                if (model2 != null) {
                    model2.getRefreshEvent().setValue(null);
                    return;
                }
            }
        }
        else {
            final DetailViewModel model3 = this.model;
            if (model3 != null) {
                model3.onCancel();
            }
        }
    }

    @Override
    public final void executeBindings() {
        // Copies and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits and gets its own later pass.
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final DetailViewModel model = this.model;
        ObservableBoolean isSaving = null;
        CharSequence nameText = null;
        boolean keyboardShown;
        boolean saving;
        boolean enabled;
        // 0x3E is the union of the three masks below. Each of them pairs one observable's bit with
        // 0x10 and 0x20, so a new model or a full rebind recomputes all three values.
        if ((mDirtyFlags & 0x3EL) != 0L) {
            if ((mDirtyFlags & 0x32L) != 0L) {
                CarSelectionListener flag;
                if (model != null) {
                    flag = model.getFlag();
                }
                else {
                    flag = null;
                }
                // Re-subscribes slot 1 to the current flag, or drops the subscription when it is
                // null, so later changes call onFieldChange with id 1.
                this.updateLiveDataRegistration(1, flag);
                // safeUnbox turns a missing flag or a null value into false.
                keyboardShown = safeUnbox(flag != null ? (Boolean) flag.getValue() : null);
            }
            else {
                keyboardShown = false;
            }
            if ((mDirtyFlags & 0x34L) != 0L) {
                ObservableField name;
                if (model != null) {
                    name = model.getName();
                }
                else {
                    name = null;
                }
                this.updateRegistration(2, name);
                if (name != null) {
                    nameText = (CharSequence) name.get();
                }
                else {
                    nameText = null;
                }
            }
            else {
                nameText = null;
            }
            if ((mDirtyFlags & 0x38L) != 0L) {
                if (model != null) {
                    isSaving = model.getIsSaving();
                }
                // Example: isSaving turns true, onFieldChange(3, ..., 0) sets bit 8, and this
                // block gives saving true and enabled false. With no model the registration is
                // dropped and enabled comes out true.
                this.updateRegistration(3, isSaving);
                if (isSaving != null) {
                    saving = isSaving.get();
                }
                else {
                    saving = false;
                }
                enabled = !saving;
            }
            else {
                saving = false;
                enabled = false;
            }
        }
        else {
            saving = false;
            enabled = false;
            keyboardShown = false;
        }
        if ((mDirtyFlags & 0x34L) != 0L) {
            TextViewBindingAdapter.setText(this.input, nameText);
        }
        // A single isSaving value drives the whole form: while saving, the input and all three
        // buttons are disabled and the loading view is highlighted.
        if ((mDirtyFlags & 0x38L) != 0L) {
            this.input.setEnabled(enabled);
            this.submitButton.setEnabled(enabled);
            this.loadingView.setHighlighted(saving);
            this.cancelButton.setEnabled(enabled);
            this.resetButton.setEnabled(enabled);
        }
        if ((mDirtyFlags & 0x32L) != 0L) {
            UiUtils.toggleKeyboard(this.input, keyboardShown);
        }
        // Only a full rebind installs the text watcher, the click listeners and the unpinned
        // state; the 0x10 bit from setVariable does not redo them.
        if ((mDirtyFlags & 0x20L) != 0L) {
            TextViewBindingAdapter.setTextWatcher(this.input, null, null, null, this.inputandroidTextAttrChanged);
            this.submitButton.setOnClickListener(this.b1);
            this.loadingView.setPinned(false);
            this.cancelButton.setOnClickListener(this.b2);
            this.resetButton.setOnClickListener(this.b3);
        }
        // Runs the included binding's pending work whatever bits were set here.
        executeBindingsOn(this.loadingView);
    }

    /**
     * Pending work in the included loading binding counts as well, because executeBindings runs
     * it.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.loadingView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing: 0x20 is part of every mask in executeBindings, so this bit
            // alone rebinds all views. The loading binding is invalidated separately.
            this.mDirtyFlags = 32L;
        }
        this.loadingView.invalidateAll();
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Local ids match the updateRegistration slots: 0 loading, 1 flag, 2 name, 3 isSaving.
        // Field id 0 means the whole observable changed; any other field id is ignored and returns
        // false.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    if (localFieldId == 3) {
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.mDirtyFlags |= 8L;
                                return true;
                            }
                        }
                    }
                    return false;
                }
                return this.onChangeViewModelName(fieldId);
            }
            return this.onChangeViewModelFlag(fieldId);
        }
        return this.onChangeLoading(fieldId);
    }

    @Override
    public final void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        // Passes the owner on, so LiveData observed by the included binding follows the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.loadingView.setLifecycleOwner(lifecycleOwner);
    }

    public final boolean onChangeLoading(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelFlag(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelName(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only the viewModel variable is accepted; other ids return false. Bit 0x10 is in the flag,
    // name and isSaving masks, so a new model re-reads and re-registers all three.
    if (BR.viewModel == variableId) {
      this.model = (DetailViewModel) variable;
      synchronized (this) {
        mDirtyFlags |= 0x10L;
      }
      notifyPropertyChanged(BR.viewModel);
      requestRebind();
      return true;
    }
    return false;
  }
}
