/*
 * Binds the dashboard's no-cars panel, whose only live parts are the action button's visibility
 * and its click handler. The setters for m and p store their value, set a dirty bit and request a
 * rebind. executeBindings then reapplies both values whenever any bit is set. The panel has no
 * observable fields and accepts no variables through setVariable.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.callbacks.DashboardViewModel;
import databinding.DashboardItemBinding;

/**
 * The dashboard's "no cars" panel (no_cars): three pictures and one button, which leads to the
 * cars list through the view model ([m]); [p] shows the button.
 */
public class ActionLinkBinding extends DashboardItemBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x1; bits 0x2 and
     * 0x4 mark changes of m and p.
     */
    private long mDirtyFlags = -1;

    public ActionLinkBinding(@NonNull View root) {
        // The layout has five tagged views, so mapBindings fills five slots in the order the base
        // constructor takes them.
        this(root, mapBindings(null, root, 5, sIncludes, sViewsWithIds));
    }

    private ActionLinkBinding(View root, Object[] bindings) {
        super(null, root, (ConstraintLayout) bindings[0], (ImageView) bindings[1], (ImageView) bindings[2],
                (ImageView) bindings[3], (Button) bindings[4]);
        this.root.setTag(null);
        firstImage.setTag(null);
        secondImage.setTag(null);
        thirdImage.setTag(null);
        actionButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setM(@Nullable DashboardViewModel m) {
        this.m = m;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setP(boolean p) {
        this.p = p;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Any set bit reapplies both values, so the separate bits matter only for
        // hasPendingBindings.
        if (dirtyFlags == 0) return;
        final DashboardViewModel viewModel = m;
        actionButton.setVisibility(p ? View.VISIBLE : View.GONE);
        // Without a view model the button gets no click handler. A tap posts null to
        // messageEvents, so the event carries no value.
        actionButton.setOnClickListener(viewModel == null ? null : v -> viewModel.messageEvents.setValue(null));
    }
}
