package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

public final class LoadingFrameBindingImpl extends LoadingFrameBinding
{
    public static final X4.e_2 sIncludes = new X4.e_2(2);
    /**
     * Starts at 0, unlike the other bindings. Only k() sets bit 0x04, and only n() sets bit 0x01.
     */
    public long mDirtyFlags;
    
    static {
        sIncludes.q(0, new String[] { "loading" }, new int[] { 1 }, new int[] { 2131427403 });
    }
    
    @Override
    public final void e() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // One-time setup on a full rebind: the loading view is unpinned and kept highlighted.
        if ((dirtyFlags & 0x4L) != 0x0L) {
            this.loadingView.setPinned(false);
            this.loadingView.setHighlighted(true);
        }
        // Runs on every pass. e() never tests bit 0x01, so a change in the include leads only to
        // this call.
        this.loadingView.f();
    }
    
    @Override
    public final boolean i() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.loadingView.i()) {
            return true;
        }
        return false;
    }
    
    @Override
    public final void k() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        this.loadingView.k();
        this.p();
    }
    
    @Override
    public final boolean n(final int localFieldId, final int fieldId, final Object object) {
        if (localFieldId == 0) {
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public final void r(final androidx.lifecycle.u_2 lifecycleOwner) {
        super.r(lifecycleOwner);
        this.loadingView.r(lifecycleOwner);
    }
    
    public LoadingFrameBindingImpl(final V.d_2 bindingComponent, final View view, final FrameLayout rootFrame, final ToggleBinding loadingView) {
        super(bindingComponent, view, rootFrame, loadingView);
    }
}
