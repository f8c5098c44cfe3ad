/*
 * Binds a two-button panel (accept and cancel) to a ButtonPanelViewModel and forwards clicks to
 * that model's dashboard. setVariable stores the model, marks bit 0x1 and requests a rebind.
 * executeBindings takes a snapshot of pendingFlags, clears it under the object lock, and pushes
 * labels, visibility and enabled state to the inherited buttons. Clicks come back through two
 * ClickListener instances that call onAction with their id. Those listeners are attached only when
 * bit 0x2 is set, and only invalidateAll sets it.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import com.prirotor.app.R;
import com.prirotor.app.BR;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.messaging.MiscUtils;
import app.messaging.UiUtils;
import buttonpanel.ButtonPanelViewModel;
import buttonpanel.ButtonState;
import callback.ActionListener;
import callback.ClickListener;
import app.callbacks.DashboardViewModel;
import app.car2.CarDetailView;

public final class ActionButtonsBinding extends PlayerControlsBinding implements ActionListener {
    /**
     * Bit 0x1 means the view model changed and bit 0x2 means a full rebind. executeBindings sets
     * higher bits only in its local copy.
     */
    public long pendingFlags;

    public ActionButtonsBinding(View view) {
        // mapBindings fills a four-slot array. Indices 0 to 2 come from the views the layout tags
        // for binding, and index 3 comes from VIEW_IDS.
        this(view, mapBindings(null, view, 4, null, VIEW_IDS));
    }

    private ActionButtonsBinding(View parent, Object[] bindings) {
        super(
                null,
                parent,
                (Button) bindings[2],
                (Button) bindings[1],
                (ConstraintLayout) bindings[0]
        );

        pendingFlags = -1;

        Guideline centerGuideline = (Guideline) bindings[3];

        // Clearing the tags that mapBindings read frees the views for ordinary tags. setRootTag
        // then ties this binding to the root view.
        acceptButton.setTag(null);
        cancelButton.setTag(null);
        panelLayout.setTag(null);
        setRootTag(parent);

        // Ids 1 and 2 are what onAction receives. executeBindings gives id 1 to the cancel button
        // and id 2 to the accept button.
        firstClickListener = new ClickListener(this, 1);
        secondClickListener = new ClickListener(this, 2);
        invalidateAll();
    }


    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean onFieldChange(int some_id, Object obj, int some_id_1) {
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // This assigns instead of ORing. Bit 0x2 alone is enough for executeBindings to
            // refresh everything, because each of its checks tests 0x2 together with 0x1.
            pendingFlags = 2;
        }
        requestRebind();
    }


    // Click callback; id 1 is the cancel button, id 2 the accept button
    @Override
    public final void onAction(int some_id_1) {
        // Each lookup is null-checked in turn. A missing view model, dashboard or matching button
        // state drops the click silently. Both branches pass the model's car and the state's
        // actionId, with false as the last argument.
        if (some_id_1 == 1) {
            ButtonPanelViewModel localViewModel = viewModel;
            if (localViewModel != null) {
                DashboardViewModel dashboard = localViewModel.dashboard;
                if (dashboard != null) {
                    ButtonState buttonState = localViewModel.cancelState;
                    if (buttonState != null) {
                        dashboard.performAction(localViewModel.car, buttonState.actionId, false);
                    }
                }
            }
        } else if (some_id_1 == 2) {
            ButtonPanelViewModel localViewModel = viewModel;
            if (localViewModel != null) {
                DashboardViewModel dashboard = localViewModel.dashboard;
                if (dashboard != null) {
                    ButtonState buttonState = localViewModel.acceptState;
                    if (buttonState != null) {
                        dashboard.performAction(localViewModel.car, buttonState.actionId, false);
                    }
                }
            }
        }
    }

    // Update
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The snapshot and reset happen under the lock. A setVariable racing with this pass
            // therefore leaves its bit for the next pass instead of losing it.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }

        ButtonPanelViewModel localViewModel = viewModel;

        ButtonState cancelState = null;
        ButtonState acceptState = null;
        CharSequence cancelLabel = null;
        CharSequence acceptLabel = null;
        CarDetailView car = null;
        boolean buttonsClickable = false;
        boolean cancelVisible = false;
        boolean acceptVisible = false;

        // If neither 0x1 nor 0x2 is set, every local keeps its null or false default and no view
        // is touched below.
        if ((dirtyFlags & 3) != 0) {
            if (localViewModel != null) {
                cancelState = localViewModel.cancelState;
                acceptState = localViewModel.acceptState;
                car = localViewModel.car;
            }

            // A button is visible exactly when its state object exists, so a null view model hides
            // both buttons.
            cancelVisible = cancelState != null;
            acceptVisible = acceptState != null;
            acceptLabel = acceptState != null ? acceptState.label : null;
            cancelLabel = cancelState != null ? cancelState.label : null;

            Boolean rawClickable = car != null ? car.getButtonsClickable() : null;
            // safeUnbox turns a null Boolean, such as one coming from a missing car, into false.
            buttonsClickable = safeUnbox(rawClickable);

            // Bits above the dirty flags record which branch was taken
            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= buttonsClickable ? 0x80L : 0x40L;
            }
        }

        boolean buttonsExclusive = false;

        // getExclusive is read only when the car reported clickable buttons. Otherwise
        // buttonsExclusive stays false.
        if ((dirtyFlags & 0x80L) != 0) {
            Boolean rawExclusive = car != null ? car.getExclusive() : null;
            buttonsExclusive = safeUnbox(rawExclusive);
        }

        long triggerMask = dirtyFlags & 3;
        if (triggerMask != 0) {
            // Buttons can be enabled only when both car flags are true. For example, clickable
            // true and exclusive false give a false gate, so both buttons are disabled even when
            // acceptState.enabled is true.
            boolean gate = buttonsClickable && buttonsExclusive;
            buttonsExclusive = gate;

            long updateMask = (triggerMask & 3);
            if (updateMask != 0L) {
                dirtyFlags |= gate ? 0x28L : 0x14L;
            }
        }

        long maskA = dirtyFlags & 3L;
        // Enabling also needs the button's own state. With clickable true, exclusive true and
        // acceptState.enabled true, the accept button is enabled. A null acceptState both disables
        // and hides it.
        boolean acceptEnabled =
                maskA != 0L && buttonsExclusive && acceptState != null
                && acceptState.enabled;

        long maskB = dirtyFlags & 3L;
        boolean cancelEnabled =
                maskB != 0L && buttonsExclusive && cancelState != null
                && cancelState.enabled;

        if ((dirtyFlags & 3) != 0) {
            MiscUtils.setTextIfChanged(acceptButton, acceptLabel);
            acceptButton.setEnabled(acceptEnabled);
            UiUtils.setVisible(acceptButton, acceptVisible);

            MiscUtils.setTextIfChanged(cancelButton, cancelLabel);
            cancelButton.setEnabled(cancelEnabled);
            UiUtils.setVisible(cancelButton, cancelVisible);
        }

        // Listeners are reattached only on a full invalidation (0x2). A later setVariable sets
        // only 0x1, which leaves the listeners attached earlier in place.
        if ((dirtyFlags & 2) != 0) {
            acceptButton.setOnClickListener(secondClickListener);
            cancelButton.setOnClickListener(firstClickListener);
        }
    }

    public final ClickListener firstClickListener;
    public final ClickListener secondClickListener;
    public static final SparseIntArray VIEW_IDS;
    static {
        SparseIntArray views = new SparseIntArray();
        // Index 3 is the guideline slot the constructor reads. The guideline is located by its id
        // rather than by a binding tag.
        views.put(R.id.center_guideline, 3);
        VIEW_IDS = views;
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any other variable id is rejected with false. A null model is still stored, and on the next
    // rebind it hides both buttons.
    if (BR.item == variableId) {
      this.viewModel = (ButtonPanelViewModel) variable;
      synchronized (this) {
        pendingFlags |= 0x1L;
      }
      notifyPropertyChanged(BR.item);
      requestRebind();
      return true;
    }
    return false;
  }

  public static ActionButtonsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ActionButtonsBinding>inflateInternal(inflater, R.layout.control_item, root, attachToRoot, null);
  }
}
