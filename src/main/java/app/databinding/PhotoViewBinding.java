package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.chrisbanes.photoview.PhotoView;

import app.ui.RecyclerBindings;
import binding.BindingComponent;
import binding.BindingUtil;

public final class PhotoViewBinding extends BindingUtil {
    public static final int descriptionId = 0;
    public String imageUrl;
    public final ConstraintLayout container;
    public long dirtyFlags;
    public final PhotoView photoView;

    public PhotoViewBinding(BindingComponent component, View view, PhotoView photoView2, ConstraintLayout constraintLayout) {
        // Reserves no observed-field slots; imageUrl is a plain field.
        super(component, view, 0);
        this.photoView = photoView2;
        this.container = constraintLayout;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            // Read and clear happen under one lock, so a change that arrives during binding sets
            // the flags again and causes another pass.
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String url = this.imageUrl;
        // Mask 3 includes bit 2, which invalidateAll sets, so every full rebind reloads the image.
        if ((j & 3) != 0) {
            RecyclerBindings.loadImageIntoView(this.photoView, url, 2131165462, null, null, null);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, int i2, Object obj) {
        return false;
    }
}
