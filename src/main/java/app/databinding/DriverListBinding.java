/*
 * Binds a DefectsViewModel's observable state to the defects screen and its included loading
 * layout. setVariable, onFieldChange and invalidateAll record what changed as bits in pendingFlags
 * and request a rebind. executeBindings takes those bits, reads and re-registers only the model
 * fields they mark, then updates only the matching views. It then runs the loading binding, which
 * also follows this binding's invalidateAll, hasPendingBindings and setLifecycleOwner calls. The
 * new defect button reaches the view model through mCallback1 and onAction.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirotor.app.BR;
import com.prirotor.app.R;

import java.util.List;

import app.messaging.UiUtils;
import app.ui.RecyclerBindings;
import app.util.StateFlag;
import callback.ActionListener;
import callback.ClickListener;
import defects.DefectsViewModel;
import defectlist.DefectItem;

/**
 * The defects list of a car (defects_fragment): the defects (pull to refresh reloads them), the
 * empty text when there are none, and the button that opens the form for a new defect, with the
 * loading layout over the screen while its link is requested.
 */
public final class DriverListBinding extends ListScreenBinding2 implements ActionListener {
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    private static final SparseIntArray VIEWS_WITH_IDS = null;

    static {
        // Six binding slots; the root (slot 0) includes the loading layout in slot 5, which the
        // private constructor casts to ToggleBinding.
        INCLUDED_LAYOUTS = new ViewDataBinding.IncludedLayouts(6);
        INCLUDED_LAYOUTS.setIncludes(0, new String[] {"loading"}, new int[] {5}, new int[] {R.layout.loading});
    }

    // Bits: 0x1 isLoading, 0x2 isLinkLoading, 0x4 isScreenReady, 0x8 defectItems, 0x10 the view
    // model, 0x20 a full rebind.
    public long pendingFlags = -1L;
    /**
     * Built with this binding and id 1; a full rebind installs it as the button's click listener.
     */
    public final ClickListener mCallback1;

    public DriverListBinding(View root) {
        // mapBindings fills the six slots; their order must match the casts in the private
        // constructor.
        this(root, mapBindings(null, root, 6, INCLUDED_LAYOUTS, VIEWS_WITH_IDS));
    }

    private DriverListBinding(View root, Object[] bindings) {
        super(null, root, (ConstraintLayout) bindings[0], (TextView) bindings[1], (RecyclerView) bindings[3],
                (SwipeRefreshLayout) bindings[2], (Button) bindings[4], (ToggleBinding) bindings[5]);
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.recyclerView.setTag(null);
        this.refreshLayout.setTag(null);
        this.actionButton.setTag(null);
        setContainedBinding(this.loadingBinding);
        setRootTag(root);
        this.mCallback1 = new ClickListener(this, 1);
        // Sets the full-rebind bit, so the first executeBindings fills every view and installs the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because every mask in executeBindings (0x31, 0x32, 0x35,
            // 0x38) contains 0x20.
            pendingFlags = 0x20L;
        }
        this.loadingBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0) {
                return true;
            }
        }
        // Reports pending work while either this binding or the included loading binding has any.
        return this.loadingBinding.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            this.viewModel = (DefectsViewModel) variable;
            synchronized (this) {
                pendingFlags |= 0x10L;
            }
            notifyPropertyChanged(BR.viewModel);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
        super.setLifecycleOwner(owner);
        this.loadingBinding.setLifecycleOwner(owner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object notifications from local fields 0 to 3 count; slot 2 (isScreenReady)
        // sets 1L << 2 = 0x4.
        if (fieldId != BR._all || localFieldId > 3) {
            return false;
        }
        synchronized (this) {
            pendingFlags |= 1L << localFieldId;
        }
        return true;
    }

    // The button asks for the link to the new defect form.
    @Override
    public void onAction(int id) {
        DefectsViewModel model = this.viewModel;
        if (model != null) {
            model.loadNewDefectLink();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock lets changes that arrive during binding set
            // fresh bits for the next pass.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        DefectsViewModel model = this.viewModel;
        boolean loading = false;
        boolean linkLoading = false;
        boolean empty = false;
        List<DefectItem> items = null;
        // 0x31 is isLoading, a model change or a full rebind.
        if ((dirtyFlags & 0x31L) != 0) {
            StateFlag field = model != null ? model.isLoading() : null;
            updateRegistration(0, field);
            loading = field != null && field.get();
        }
        if ((dirtyFlags & 0x32L) != 0) {
            StateFlag field = model != null ? model.isLinkLoading() : null;
            updateRegistration(1, field);
            linkLoading = field != null && field.get();
        }
        // The mask includes isLoading's 0x1 because the empty text depends on it; isLoading is
        // read here without registering, and its slot 0 registration makes a change set 0x1.
        if ((dirtyFlags & 0x35L) != 0) {
            StateFlag field = model != null ? model.isScreenReady() : null;
            updateRegistration(2, field);
            StateFlag loadingField = model != null ? model.isLoading() : null;
            // The empty text shows once a load found no defects.
            empty = field != null && field.get() && !(loadingField != null && loadingField.get());
        }
        if ((dirtyFlags & 0x38L) != 0) {
            MutableLiveData<List<DefectItem>> liveData = model != null ? model.getDefectItems() : null;
            // Slot 3 observes the list, so a new value sets 0x8.
            updateLiveDataRegistration(3, liveData);
            items = liveData != null ? liveData.getValue() : null;
        }
        if ((dirtyFlags & 0x20L) != 0) {
            this.titleView.setText(R.string.empty_list);
            this.actionButton.setOnClickListener(this.mCallback1);
            // The lambda reads viewModel at refresh time, so a model set later is used without
            // reinstalling the listener.
            this.refreshLayout.setOnRefreshListener(() -> {
                DefectsViewModel current = this.viewModel;
                if (current != null) {
                    current.refresh();
                }
            });
            this.loadingBinding.setPinned(false);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.refreshLayout.setRefreshing(loading);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The button stays disabled while the link loads, so repeated taps cannot request it
            // again.
            this.actionButton.setEnabled(!linkLoading);
            this.loadingBinding.setHighlighted(linkLoading);
        }
        if ((dirtyFlags & 0x35L) != 0) {
            UiUtils.setVisible(this.titleView, empty);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // With no model or no value yet, items stays null and is passed on as null.
            RecyclerBindings.bindRecyclerItems(this.recyclerView, (List) items);
        }
        // The included loading binding runs after this binding's own views are set.
        executeBindingsOn(this.loadingBinding);
    }
}
