/*
 * Binds an icon list item whose root, image and two text views come from a 4-slot mapping pass. On
 * a full refresh, executeBindings attaches a click listener to the root, resets the image tint to
 * resource 0 and sets both texts to null. No variable is stored and nothing is observed, so apart
 * from the constructor only invalidateAll writes pendingFlags (0x2).
 */
package databinding;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.messaging.MiscUtils;
import app.messaging.UiUtils;
import callback.ActionListener;
import callback.ClickListener;

public final class IconItemBinding extends ViewDataBinding implements ActionListener {

    public long pendingFlags;

    public IconItemBinding(View root) {
        this(root, mapBindings(null, root, 4, null, null));
    }

    // Receives the views of a single mapping pass over the layout
    private IconItemBinding(View rootView, Object[] bindings) {
        // Zero observed-field slots, matching onFieldChange returning false.
        super(null, rootView, 0);
        this.root = (ConstraintLayout) bindings[0];
        this.image = (ImageView) bindings[1];
        // In the layout's slot order the title is slot 3 and the subtitle slot 2.
        this.titleView = (TextView) bindings[3];
        this.subtitleView = (TextView) bindings[2];
        pendingFlags = -1L;
        this.root.setTag(null);
        this.image.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(rootView);
        // Clicks reach onAction with id 1, which has an empty body.
        clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onAction(int id) {
    }

    public final ClickListener clickListener;

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags == 0) return false;
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            pendingFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        long flags = dirtyFlags;
        // A full refresh (0x2) passes both tests, so it attaches the listener and resets the image
        // and both texts in one pass.
        if ((flags & 0x2L) != 0) {
            this.root.setOnClickListener(this.clickListener);
        }
        if ((flags & 0x3L) != 0) {
            UiUtils.setTintedDrawable(this.image, 0, null);
            MiscUtils.setTextIfChanged(this.titleView, null);
            MiscUtils.setTextIfChanged(this.subtitleView, null);
        }
    }
    public final ConstraintLayout root;
    public final ImageView image;
    public final TextView titleView;
    public final TextView subtitleView;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts every variable id and keeps nothing, so it never triggers a rebind.
    return true;
  }
}
