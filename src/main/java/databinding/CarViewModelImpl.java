/*
 * Binds a LoginViewModel to a login layout. Its menuItems LiveData fills a recycler list, and its
 * loading flag disables the two buttons and highlights the included loading view. Three click
 * listeners start a normal or demo login, or post a restore event. pendingFlags bits are 0x1 for
 * the included loading binding, 0x2 for menuItems, 0x4 for loading, 0x8 for a new view model and
 * 0x10 for a full refresh. Setters and change callbacks only set bits and request a rebind;
 * executeBindings clears them under the lock, updates the matching views, then runs the included
 * binding.
 */
package databinding;

import com.prirotor.app.R;
import com.prirotor.app.BR;
import app.databinding.BottomActionBinding;
import app.databinding.ToggleBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.databinding.ObservableBoolean;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import callback.ActionListener;
import callback.ClickListener;
import login.LoginRequestCallback;
import login.LoginViewModel;
import app.ui.RecyclerBindings;

import java.util.List;

public final class CarViewModelImpl extends BottomActionBinding implements ActionListener {

    public static final IncludedLayouts INCLUDED_LAYOUTS;
    public static final SparseIntArray viewIdMap;

    static {
        // The include list covers 9 slots; the loading layout included under the view in slot 1 is
        // bound into slot 6.
        INCLUDED_LAYOUTS = new IncludedLayouts(9);
        INCLUDED_LAYOUTS.setIncludes(1, new String[]{"loading"},
                new int[]{6}, new int[]{R.layout.loading});
        // Views without binding expressions are found by id into slots 7 and 8.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.login_content, 8);
        viewIdMap.put(R.id.login_scroll, 7);
    }

    public CarViewModelImpl(View root) {
        this(root, mapBindings(null, root, 9, INCLUDED_LAYOUTS, viewIdMap));
    }

    // Receives the views of a single mapping pass over the layout
    private CarViewModelImpl(View root, Object[] bindings) {
        super(null, root, (RecyclerView) bindings[5]
                , (ConstraintLayout) bindings[1]
                , (Button) bindings[3]
                , (Button) bindings[2]
                , (ToggleBinding) bindings[6]
                , (ImageView) bindings[4]
        );
        ConstraintLayout innerLayout = (ConstraintLayout) bindings[8];
        NestedScrollView scrollView = (NestedScrollView) bindings[7];
        this.recyclerView.setTag(null);
        this.container.setTag(null);
        this.demoButton.setTag(null);
        this.loginButton.setTag(null);
        // Marks this binding as the container of the included loading binding, so rebind requests
        // from it are routed through this binding.
        if (loading != null) {
            setContainedBinding(loading);
        }
        this.image.setTag(null);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // The ids 3, 1 and 2 pick the branch of onAction each click runs: 3 from the image, 1 from
        // the login button and 2 from the demo button.
        refreshListener = new ClickListener(this, 3);
        retryListener = new ClickListener(this, 1);
        cancelListener = new ClickListener(this, 2);
        invalidateAll();
    }

    /**
     * Starts at -1 so every bit counts as dirty until invalidateAll narrows it to 0x10.
     */
    public long pendingFlags = -1L;

    @Override
    public final void onAction(int id) {
        // Cases 1 and 2 differ only in demoLogin: false for the login button, true for the demo
        // button. Both set loading before running the request, which sets bit 0x4 and disables the
        // buttons on the next bind.
        switch (id) {
            case 1: {
                LoginViewModel vm = viewModel;
                if (vm != null) {
                    vm.demoLogin.set(false);
                    vm.loading.set(true);
                    LoginRequestCallback callback = new LoginRequestCallback(vm, 1);
                    vm.repository.execute(callback);
                }
                break;
            }
            case 2: {
                LoginViewModel vm = viewModel;
                if (vm != null) {
                    vm.demoLogin.set(true);
                    vm.loading.set(true);
                    LoginRequestCallback callback = new LoginRequestCallback(vm, 1);
                    vm.repository.execute(callback);
                }
                break;
            }
            case 3: {
                LoginViewModel vm = viewModel;
                if (vm != null) {
                    // Posting null only signals the event; the value carries nothing.
                    vm.restoreEvent.setValue(null);
                }
                break;
            }
        }
    }

    public final ClickListener refreshListener;
    public final ClickListener retryListener;
    public final ClickListener cancelListener;

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Passes the owner on, so the included binding uses the same lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        loading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0) return true;
        }
        // Pending work in the included binding also counts as pending here.
        return loading.hasPendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            pendingFlags = 0x10L;
        }
        // A full refresh invalidates the included binding as well, before scheduling this one.
        loading.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the included loading binding, 1 the menuItems LiveData and 2 the loading
        // flag; only a fieldId of 0 marks a change.
        switch (localFieldId) {
            case 0: {
                ToggleBinding loadingBinding = (ToggleBinding) object;
                return onLoadingChanged(fieldId);
            }
            case 1: {
                LiveData menuItems = (LiveData) object;
                return onRefreshingChanged(fieldId);
            }
            case 2: {
                ObservableBoolean refreshing = (ObservableBoolean) object;
                if (fieldId != 0) return false;
                synchronized (this) {
                    pendingFlags |= 4;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onLoadingChanged(int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            pendingFlags |= 1;
        }
        return true;
    }

    public final boolean onRefreshingChanged(int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            pendingFlags |= 2;
        }
        return true;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        List menuItems = null;
        LoginViewModel vm = viewModel;
        boolean anim = false;
        boolean interactive = false;
        // 0x1e is every bit but 0x1. 0x1a is 0x2|0x8|0x10 and rereads the menu; 0x1c is
        // 0x4|0x8|0x10 and rereads the loading flag. A change only in the included binding (0x1)
        // skips all view updates here but still reaches executeBindingsOn below.
        if ((dirtyFlags & 0x1eL) != 0) {
            if ((dirtyFlags & 0x1aL) != 0) {
                LiveData items = vm != null ? vm.menuItems : null;
                // Index 1 matches the LiveData case in n().
                updateLiveDataRegistration(1, items);
                menuItems = items != null ? (List) items.getValue() : null;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                ObservableBoolean refreshing = vm != null ? vm.loading : null;
                // Index 2 matches the ObservableBoolean case in n(). With no view model, anim stays false and
                // interactive becomes true.
                updateRegistration(2, refreshing);
                anim = refreshing != null ? refreshing.get() : false;
                interactive = !anim;
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            RecyclerBindings.bindRecyclerItemsDiffing(this.recyclerView, menuItems);
        }
        // The click listeners and the unpinned state are set only on a full refresh.
        if ((dirtyFlags & 0x10L) != 0) {
            this.demoButton.setOnClickListener(this.cancelListener);
            this.loginButton.setOnClickListener(this.retryListener);
            loading.setPinned(false);
            this.image.setOnClickListener(this.refreshListener);
        }
        // Example: vm.loading becomes true, pendingFlags is 0x4, anim is true and interactive
        // false, so both buttons are disabled and the loading view is highlighted.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.demoButton.setEnabled(interactive);
            this.loginButton.setEnabled(interactive);
            loading.setHighlighted(anim);
        }
        // Runs the included binding's pending work after this binding's on every pass.
        executeBindingsOn(loading);
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only BR.viewModel is accepted; bit 0x8 makes the menu and the loading flag reread from the
    // new model.
    if (BR.viewModel == variableId) {
      this.viewModel = (LoginViewModel) variable;
      synchronized (this) {
        pendingFlags |= 0x8L;
      }
      notifyPropertyChanged(BR.viewModel);
      requestRebind();
      return true;
    }
    return false;
  }
}
