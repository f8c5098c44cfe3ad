package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.prirotor.app.app.MainActivity;

public final class MainBindingImpl extends MainBinding {

    public static final X4.e_2 includedLayouts;
    public static final SparseIntArray viewIdMap;

    static {
        includedLayouts = new X4.e_2(4);
        // Slot 1 holds the included loading layout.
        includedLayouts.q(0, new String[]{"loading"},
                new int[]{1}, new int[]{2131427403});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(2131231102, 2);
        viewIdMap.put(2131231334, 3);
    }

    public long pendingFlags;

    public MainBindingImpl(V.d_2 bindingComponent, View root, CoordinatorLayout coordinator
            , DrawerLayout drawerLayout, LoadingBinding loadingView, NavigationView navigationView) {
        super(bindingComponent, root, coordinator, drawerLayout, loadingView, navigationView);
    }

    @Override
    public final void r(androidx.lifecycle.u_2 lifecycleOwner) {
        super.r(lifecycleOwner);
        loadingView.r(lifecycleOwner);
    }

    /**
     * Also pending when the included loading binding reports work of its own.
     */
    @Override
    public final boolean i() {
        synchronized (this) {
            if (pendingFlags != 0) return true;
        }
        return loadingView.i();
    }

    /**
     * Replaces the pending bits rather than ORing them. 0x8 is inside both masks in e(), so this
     * rebinds both the pinned state and the loading value.
     */
    @Override
    public final void k() {
        synchronized (this) {
            pendingFlags = 0x8L;
        }
        loadingView.k();
        p();
    }

    /**
     * Local id 0 is the loading binding (bit 0x1) and local id 1 is the activity's loading state
     * (bit 0x2). Only fieldId 0 counts.
     */
    @Override
    public final boolean n(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0: {
                LoadingBinding loadingBinding = (LoadingBinding) object;
                return onStateChanged(fieldId);
            }
            case 1: {
                V.g_2 loadingState = (V.g_2) object;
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
    public final void e() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        V.g_2 loadingState = null;
        MainActivity activity = mActivity;
        boolean pinned = false;
        // 0xe = 0x8 | 0x4 | 0x2, so a loading binding change alone (0x1) only reaches
        // loadingView.f().
        if ((dirtyFlags & 0xeL) != 0) {
            loadingState = activity != null ? activity.loadingState : null;
            // Index 1 matches the V.g_2 case in n().
            u(1, loadingState);
            pinned = loadingState != null ? loadingState.b : false;
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // This loading view is pinned, unlike the one on the login screen.
            loadingView.setPinned(true);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            loadingView.setLoading(pinned);
        }
        loadingView.f();
    }
}
