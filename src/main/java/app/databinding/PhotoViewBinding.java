/*
 * Binds one image URL into a page of gallery_item, loading it into the ImageView with a
 * placeholder drawable. setImageUrl and setVariable store the URL and set dirty bit 1, and
 * invalidateAll sets bit 2. executeBindings loads the image whenever either bit is set.
 */
package app.databinding;

import com.prirotor.app.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import com.prirotor.app.BR;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import android.widget.ImageView;

import app.ui.RecyclerBindings;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public final class PhotoViewBinding extends ViewDataBinding {
    public static final int descriptionId = 0;
    /**
     * Read only when executeBindings runs, so a new value appears in the view after the next
     * rebind.
     */
    private String imageUrl;
    public final ConstraintLayout container;
    /**
     * Bit 1 marks a new URL and bit 2 a full invalidation.
     */
    public long dirtyFlags;
    public final ImageView photoView;

    public PhotoViewBinding(DataBindingComponent component, View view, ImageView photoView2, ConstraintLayout constraintLayout) {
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
            // Copying and zeroing the flags under the lock keeps a URL set during loading as its
            // own pending change.
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String url = this.imageUrl;
        // Mask 3 covers both bits. A null URL is passed straight through to loadImageIntoView
        // along with the placeholder.
        if ((j & 3) != 0) {
            RecyclerBindings.loadImageIntoView(this.photoView, url, R.drawable.ic_photo_placeholder, null, null, null);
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
    public final boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only the item id is accepted, and any other id returns false without changing anything.
    if (BR.item == variableId) {
      this.imageUrl = (String) variable;
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(BR.item);
      requestRebind();
      return true;
    }
    return false;
  }

  public PhotoViewBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
  }

  /**
   * The container is at index 0 and the photo at index 1. invalidateAll then replaces -1 with 2,
   * so the first pass loads the image.
   */
  private PhotoViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    this(bindingComponent, root, (ImageView) bindings[1], (ConstraintLayout) bindings[0]);
    this.dirtyFlags = -1L;
    this.photoView.setTag(null);
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public String getImageUrl() {
    return imageUrl;
  }

  /** Sets the image and marks it for the next rebind (the adapter rebinds a recycled page). */
  public void setImageUrl(String imageUrl) {
    setVariable(BR.item, imageUrl);
  }

  public static PhotoViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Inflates the gallery_item layout and returns its binding.
    return ViewDataBinding.<PhotoViewBinding>inflateInternal(inflater, R.layout.gallery_item, root, attachToRoot, null);
  }
}
