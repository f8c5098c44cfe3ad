/*
 * Binds a MainActivity to the main layout and drives the included loading view from the activity's
 * loadingState flag. pendingFlags bits are 0x1 for a change inside the included binding, 0x2 for
 * loadingState, 0x4 for a new activity and 0x8 for a full refresh. setVariable, onFieldChange and
 * invalidateAll only set bits and request a rebind. executeBindings clears them under the lock,
 * pins and highlights the loading view as needed, then runs the included binding's own pending
 * work.
 */
package databinding;

import com.prirotor.app.R;
import com.prirotor.app.BR;
import app.databinding.ToggleBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.prirotor.app.app.MainActivity;

public final class MainBindingImpl extends MainBinding {

    public static final IncludedLayouts includedLayouts;
    public static final SparseIntArray viewIdMap;

    static {
        includedLayouts = new IncludedLayouts(4);
        // The loading layout is included directly under the root in slot 0, and its binding goes
        // to slot 1 of the 4-slot array.
        includedLayouts.setIncludes(0, new String[]{"loading"},
                new int[]{1}, new int[]{R.layout.loading});
        // The drawer and navigation views have no binding expression, so they are found by id into
        // slots 2 and 3.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.drawer_layout, 2);
        viewIdMap.put(R.id.nav_view, 3);
    }

    public long pendingFlags;

    /**
     * Only stores the views; the bindings-array constructor below clears tags and runs the first
     * invalidation.
     */
    public MainBindingImpl(DataBindingComponent bindingComponent, View root, CoordinatorLayout coordinator
            , DrawerLayout drawerLayout, ToggleBinding loadingView, NavigationView navigationView) {
        super(bindingComponent, root, coordinator, drawerLayout, loadingView, navigationView);
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on, so the included binding uses the same lifecycle.
        loadingView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0) return true;
        }
        // Pending if this binding has bits set or the included binding has work of its own.
        return loadingView.hasPendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            pendingFlags = 0x8L;
        }
        // A full refresh invalidates the included binding too.
        loadingView.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the included loading binding and 1 the activity's loadingState; only a
        // fieldId of 0 counts as a change.
        switch (localFieldId) {
            case 0: {
                ToggleBinding loadingBinding = (ToggleBinding) object;
                return onStateChanged(fieldId);
            }
            case 1: {
                ObservableBoolean loadingState = (ObservableBoolean) object;
                if (fieldId != 0) return false;
                synchronized (this) {
                    pendingFlags |= 2;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onStateChanged(int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            pendingFlags |= 1;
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
        ObservableBoolean loadingState = null;
        MainActivity activity = mActivity;
        boolean pinned = false;
        // 0xe is 0x2|0x4|0x8, so a new loadingState value, a new activity or a full refresh
        // rereads the flag. Example: loadingState.set(true) gives 0x2, pinned becomes true and the
        // loading view is highlighted; with no activity, pinned stays false.
        if ((dirtyFlags & 0xeL) != 0) {
            loadingState = activity != null ? activity.loadingState : null;
            // Index 1 matches the ObservableBoolean case in n().
            updateRegistration(1, loadingState);
            pinned = loadingState != null ? loadingState.get() : false;
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The pinned state is always true, so it is set only on a full refresh.
            loadingView.setPinned(true);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            loadingView.setHighlighted(pinned);
        }
        // Runs on every pass, including when only 0x1 was set by the included binding.
        executeBindingsOn(loadingView);
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.activity == variableId) {
      this.mActivity = (MainActivity) variable;
      synchronized (this) {
        pendingFlags |= 0x4L;
      }
      notifyPropertyChanged(BR.activity);
      requestRebind();
      return true;
    }
    return false;
  }

  /**
   * mapBindings fills 4 slots using the include list and id map above.
   */
  public MainBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
  }

  private MainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    this(bindingComponent, root, (CoordinatorLayout) bindings[0], (DrawerLayout) bindings[2], (ToggleBinding) bindings[1], (NavigationView) bindings[3]);
    this.pendingFlags = -1L;
    this.coordinator.setTag(null);
    // Makes this binding the container of the included one, so the included binding's rebind
    // requests go through this binding.
    setContainedBinding(this.loadingView);
    setRootTag(root);
    invalidateAll();
  }
}
