package databinding;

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

/**
 * Binds a LoginViewModel to the login screen views and sends clicks from its three listeners to
 * onAction.
 */
public final class CarViewModelImpl extends CarViewModel implements ActionListener {

    public static final X4.e_2 INCLUDED_LAYOUTS;
    public static final SparseIntArray viewIdMap;

    static {
        // Slot 6 is where the constructor reads the included LoadingBinding.
        INCLUDED_LAYOUTS = new X4.e_2(9);
        INCLUDED_LAYOUTS.q(1, new String[]{"loading"},
                new int[]{6}, new int[]{2131427403});
        viewIdMap = new SparseIntArray();
        // The constructor reads slots 8 and 7 back as the inner layout and the scroll view.
        viewIdMap.put(2131231254, 8);
        viewIdMap.put(2131231255, 7);
    }

    public CarViewModelImpl(View root) {
        // 9 is one more than the highest slot the constructor reads, which is 8.
        this(root, V.q.m(root, 9, INCLUDED_LAYOUTS, viewIdMap));
    }

    // Receives the views of a single mapping pass over the layout
    private CarViewModelImpl(View root, Object[] bindings) {
        super(null, root, (RecyclerView) bindings[5]
                , (ConstraintLayout) bindings[1]
                , (Button) bindings[3]
                , (Button) bindings[2]
                , (LoadingBinding) bindings[6]
                , (ImageView) bindings[4]
        );
        ConstraintLayout innerLayout = (ConstraintLayout) bindings[8];
        NestedScrollView scrollView = (NestedScrollView) bindings[7];
        this.recyclerView.setTag(null);
        this.container.setTag(null);
        this.demoButton.setTag(null);
        this.loginButton.setTag(null);
        if (loading != null) {
            loading.j = this;
        }
        this.image.setTag(null);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        s(root);
        // Each ClickListener id picks a case in onAction: 3 restores, 1 logs in with demoLogin
        // false, and 2 logs in with demoLogin true.
        refreshListener = new ClickListener(this, 3);
        retryListener = new ClickListener(this, 1);
        cancelListener = new ClickListener(this, 2);
        // Runs after the listeners exist, because the full refresh bit makes e() attach them.
        k();
    }

    /**
     * Starts with every bit set; k() in the constructor replaces it with 0x10.
     */
    public long pendingFlags = -1L;

    /**
     * With no view model bound, every click is ignored. demoLogin and loading are set before the
     * request runs, so the mode is chosen before the callback is created.
     */
    @Override
    public final void onAction(int id) {
        switch (id) {
            case 1: {
                LoginViewModel vm = viewModel;
                if (vm != null) {
                    vm.demoLogin.e(false);
                    vm.loading.e(true);
                    LoginRequestCallback callback = new LoginRequestCallback(vm, 1);
                    vm.repository.execute(callback);
                }
                break;
            }
            case 2: {
                LoginViewModel vm = viewModel;
                if (vm != null) {
                    vm.demoLogin.e(true);
                    vm.loading.e(true);
                    LoginRequestCallback callback = new LoginRequestCallback(vm, 1);
                    vm.repository.execute(callback);
                }
                break;
            }
            case 3: {
                LoginViewModel vm = viewModel;
                if (vm != null) {
                    vm.restoreEvent.k(null);
                }
                break;
            }
        }
    }

    public final ClickListener refreshListener;
    public final ClickListener retryListener;
    public final ClickListener cancelListener;

    @Override
    public final void r(androidx.lifecycle.u_2 lifecycleOwner) {
        super.r(lifecycleOwner);
        loading.r(lifecycleOwner);
    }

    /**
     * Pending when this binding has bits set or the included loading binding reports work of its
     * own. The lock covers only the local read.
     */
    @Override
    public final boolean i() {
        synchronized (this) {
            if (pendingFlags != 0) return true;
        }
        return loading.i();
    }

    /**
     * Assigns rather than ORs, so earlier bits are dropped. 0x10 is inside every mask in e(), so
     * one pass rebinds everything, and the included binding is reset too.
     */
    @Override
    public final void k() {
        synchronized (this) {
            pendingFlags = 0x10L;
        }
        loading.k();
        p();
    }

    /**
     * Only fieldId 0 counts as a change. Local ids 0, 1 and 2 set bits 0x1, 0x2 and 0x4, and
     * unknown ids return false.
     */
    @Override
    public final boolean n(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0: {
                LoadingBinding loadingBinding = (LoadingBinding) object;
                return onLoadingChanged(fieldId);
            }
            case 1: {
                androidx.lifecycle.F_2 menuItems = (androidx.lifecycle.F_2) object;
                return onRefreshingChanged(fieldId);
            }
            case 2: {
                V.g_2 refreshing = (V.g_2) object;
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
    public final void e() {
        long dirtyFlags = 0;
        // Reading and clearing under one lock keeps any bit set during this pass for the next one.
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        List menuItems = null;
        LoginViewModel vm = viewModel;
        boolean anim = false;
        boolean interactive = false;
        // 0x1e = 0x10 | 0x08 | 0x04 | 0x02. A change of the loading binding alone (0x1) goes
        // straight to loading.f().
        if ((dirtyFlags & 0x1eL) != 0) {
            if ((dirtyFlags & 0x1aL) != 0) {
                androidx.lifecycle.F_2 items = vm != null ? vm.menuItems : null;
                // Index 1 matches the F_2 case in n().
                t(1, items);
                menuItems = items != null ? (List) items.d() : null;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                V.g_2 refreshing = vm != null ? vm.loading : null;
                // Index 2 matches the V.g_2 case in n(). With no view model, anim stays false and
                // interactive becomes true.
                u(2, refreshing);
                anim = refreshing != null ? refreshing.b : false;
                // The buttons are enabled exactly when the loading view is not animating.
                interactive = !anim;
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            RecyclerBindings.bindRecyclerItemsDiffing(this.recyclerView, menuItems);
        }
        // Listeners and the unpinned loading view are applied only on a full refresh.
        if ((dirtyFlags & 0x10L) != 0) {
            this.demoButton.setOnClickListener(this.cancelListener);
            this.loginButton.setOnClickListener(this.retryListener);
            loading.setPinned(false);
            this.image.setOnClickListener(this.refreshListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.demoButton.setEnabled(interactive);
            this.loginButton.setEnabled(interactive);
            loading.setLoading(anim);
        }
        // Runs on every pass, including passes with no dirty bits of this binding's own.
        loading.f();
    }
}
