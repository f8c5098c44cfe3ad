package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.RecyclerBindings;

/**
 * Binds a list and a loading flag to one RecyclerView. It observes nothing, so n() always returns
 * false.
 */
public final class FlexListBinding extends V.q {

    public FlexListBinding(V.d_2 bindingComponent, View rootView, ConstraintLayout root, RecyclerView recyclerView) {
        super(bindingComponent, rootView, 0);
        this.root = root;
        this.recyclerView = recyclerView;
    }
    public final ConstraintLayout root;
    public final RecyclerView recyclerView;

    @androidx.annotation.NonNull
    public static FlexListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // The cast assumes this layout inflates to this binding class.
        return (FlexListBinding) V.e_2.a(inflater, 2131427468, null, false);
    }

    public long pendingFlags;

    @Override
    public final boolean i() {
        synchronized (this) {
            if (pendingFlags == 0) return false;
        }
        return true;
    }

    @Override
    public final void k() {
        synchronized (this) {
            pendingFlags = 0x4L;
        }
        p();
    }

    @Override
    public final boolean n(int localFieldId, int fieldId, Object object) {
        return false;
    }

    /**
     * Only ever set to true in this class, so every bind after markLoading passes true.
     */
    public boolean pendingLoad;
    public final void markLoading() {
        pendingLoad = true;
        synchronized (this) {
            pendingFlags |= 0x1L;
        }
        d(7);
        p();
    }
    public List items;
    public final void setItems(List v) {
        // The field is written before the flag, so the bind the flag triggers sees the new list.
        this.items = v;
        synchronized (this) {
            pendingFlags |= 0x2L;
        }
        d(10);
        p();
    }

    @Override
    public final void e() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        boolean loading = this.pendingLoad;
        List items = this.items;
        // 0x7 = 0x1 | 0x2 | 0x4, so loading, new items or a full refresh each rebind the whole
        // list.
        if ((dirtyFlags & 0x7L) != 0) {
            RecyclerBindings.bindFlexRecyclerItems(this.recyclerView, items, Boolean.TRUE, null, loading);
        }
    }
}
