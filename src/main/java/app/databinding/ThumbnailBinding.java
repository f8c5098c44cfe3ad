/*
 * Binds a PopupMenuItem to a row of intro_text_item. The row shows the item's title, colors it
 * blue when the item is selected and grey otherwise, and shows a tinted image only when the item
 * has a tint. setItem and setVariable store the item and set dirty bit 1, and invalidateAll sets
 * bit 2. executeBindings recomputes every value whenever either bit is set.
 */
package app.databinding;

import com.prirotor.app.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import com.prirotor.app.BR;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.messaging.MiscUtils;
import app.messaging.UiUtils;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.popup.PopupMenuItem;

public final class ThumbnailBinding extends ViewDataBinding {
    public static final int viewIndexMap = 0;
    public long dirtyFlags;
    /**
     * The bound item, which may be null. Changes to its fields are not observed, so a changed item
     * must be set again to refresh the row.
     */
    public PopupMenuItem thumbnailState;
    public final ConstraintLayout root;
    public final TextView title;
    public final ImageView thumbnailImage;

    public ThumbnailBinding(DataBindingComponent component, View view, ConstraintLayout root, TextView title, ImageView thumbnailImage) {
        super(component, view, 0);
        this.root = root;
        this.title = title;
        this.thumbnailImage = thumbnailImage;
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
        boolean hasTint;
        Integer tint;
        int colorValue;
        CharSequence charSequence;
        long j;
        // The flags are read and zeroed under the lock, so an item set while binding triggers
        // another pass.
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PopupMenuItem item = this.thumbnailState;
        boolean selected;
        if ((3 & j) != 0) {
            // A null item gives no title, an unselected row and no tint, which leaves grey text
            // and a hidden image.
            if (item != null) {
                tint = item.tint;
                selected = item.selected;
                charSequence = item.title;
            } else {
                charSequence = null;
                selected = false;
                tint = null;
            }
            if ((j & 3) != 0) {
                if (selected) {
                    j |= 8;
                } else {
                    j |= 4;
                }
            }
            hasTint = tint != null;
            // The color is resolved from the title view's resources. For example, a selected item
            // gets R.color.blue and any other item R.color.grey.
            if (selected) {
                colorValue = getColorFromResource(this.title, R.color.blue);
            } else {
                colorValue = getColorFromResource(this.title, R.color.grey);
            }
        } else {
            tint = null;
            hasTint = false;
            charSequence = null;
            colorValue = 0;
        }
        if ((j & 3) != 0) {
            // setTextIfChanged is used for the title, while the color, the image visibility and
            // the tint are always reapplied.
            MiscUtils.setTextIfChanged(this.title, charSequence);
            this.title.setTextColor(colorValue);
            UiUtils.setVisible(this.thumbnailImage, hasTint);
            // Passes R.color.blue alongside the item's tint, which may be null.
            UiUtils.setTintedDrawable(this.thumbnailImage, tint, R.color.blue);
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

  /** The row's item (the binding's item variable). */
  public PopupMenuItem getItem() {
    return thumbnailState;
  }

  /**
   * Routes through setVariable so the dirty bit and the rebind request are handled in one place.
   */
  public void setItem(PopupMenuItem item) {
    setVariable(BR.item, item);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only the item id is accepted, and other ids return false.
    if (BR.item == variableId) {
      this.thumbnailState = (PopupMenuItem) variable;
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(BR.item);
      requestRebind();
      return true;
    }
    return false;
  }

  public ThumbnailBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
  }

  /**
   * Array indices are 0 for root, 2 for title and 1 for the image. invalidateAll then replaces -1
   * with 2 so the first pass fills the row.
   */
  private ThumbnailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    this(bindingComponent, root, (ConstraintLayout) bindings[0], (TextView) bindings[2], (ImageView) bindings[1]);
    this.dirtyFlags = -1L;
    this.root.setTag(null);
    this.title.setTag(null);
    this.thumbnailImage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public static ThumbnailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Inflates intro_text_item and returns its binding.
    return ViewDataBinding.<ThumbnailBinding>inflateInternal(inflater, R.layout.intro_text_item, root, attachToRoot, null);
  }
}
