/*
 * Binds a PopupMenuItem to a menu row made of a label, an optional tinted icon and a second view
 * shown together with the icon. setVariable stores the item and marks bit 0x1, and invalidateAll
 * marks 0x2. executeBindings copies the item's fields into the views whenever either bit is set. A
 * click on the root view reaches onAction through mCallback1, which passes the item to its
 * listener.
 */
package app.databinding;

import com.prirotor.app.BR;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.messaging.MiscUtils;
import app.messaging.UiUtils;
import callback.ActionListener;
import callback.ClickListener;
import app.selection.ItemSelectListener;
import app.popup.PopupMenuItem;

public final class ListItemBinding extends ViewDataBinding implements ActionListener {
    /**
     * The single click callback, with id 1. onAction ignores the id because no other callback
     * exists.
     */
    public final ClickListener mCallback1;
    public long mDirtyFlags;
    public final ConstraintLayout mboundView0;
    public final View mboundView1;
    public final TextView mboundView2;
    public final ImageView mboundView3;

    public ListItemBinding(View view) {
        this(view, mapBindings(null, view, 4, null, null));
    }

    private ListItemBinding(View root, Object[] bindings) {
        super(null, root, 0);
        this.mDirtyFlags = -1;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        constraintLayout.setTag(null);
        TextView textView = (TextView) bindings[2];
        this.mboundView2 = textView;
        textView.setTag(null);
        ImageView imageView = (ImageView) bindings[3];
        this.mboundView3 = imageView;
        imageView.setTag(null);
        View view = (View) bindings[1];
        this.mboundView1 = view;
        view.setTag(null);
        setRootTag(root);
        this.mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 alone makes the next executeBindings refresh every view.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Click callback of the root view; hands the item to its listener
    @Override
    public final void onAction(int some_id_1) {
        PopupMenuItem popupMenuItem = this.item;
        if (popupMenuItem != null) {
            // A click on a row whose item or listener is null does nothing, and executeBindings
            // also makes such a row non-clickable.
            ItemSelectListener onPopupMenuItemSelected = popupMenuItem.listener;
            if (onPopupMenuItemSelected != null) {
                onPopupMenuItemSelected.onItemSelected(popupMenuItem);
            }
        }
    }

    // Update
    @Override
    public final void executeBindings() {
        boolean clickable;
        long mDirtyFlags;
        ItemSelectListener onPopupMenuItemSelected;
        CharSequence charSequence;
        Integer textColor;
        Integer iconTint;
        Integer iconRes;
        synchronized (this) {
            // The snapshot and reset happen under the lock, so a concurrent setVariable keeps its
            // bit for the next pass.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        final PopupMenuItem item = this.item;
        if ((mDirtyFlags & 3) != 0) {
            // A null item leaves every value null, which clears the label and hides the icon.
            if (item != null) {
                onPopupMenuItemSelected = item.listener;
                charSequence = item.label;
                iconTint = item.iconTint;
                textColor = item.labelColor;
                iconRes = item.iconRes;
            } else {
                onPopupMenuItemSelected = null;
                charSequence = null;
                iconRes = null;
                textColor = null;
                iconTint = null;
            }
            // For example, an item with a label and a listener but no iconRes is clickable and
            // focusable, and both mboundView3 and mboundView1 are hidden.
            clickable = onPopupMenuItemSelected != null;
            boolean isIcon = iconRes != null;

            mboundView0.setFocusable(clickable);
            // setOnClickListener makes a view clickable, so setClickable has to come after it. In
            // the reverse order, a row without a listener would still be clickable.
            mboundView0.setOnClickListener(this.mCallback1);
            mboundView0.setClickable(clickable);

            MiscUtils.setTextIfChanged(mboundView2, charSequence);

            // textColor may be null when the item sets no label color, and it is passed through as
            // is.
            UiUtils.setTextColorRes(mboundView2, textColor);
            UiUtils.setVisible(mboundView3, isIcon);
            // The tint is the item's iconTint, which may be null.
            UiUtils.setTintedDrawable(mboundView3, iconRes, iconTint);
            UiUtils.setVisible(mboundView1, isIcon);
        }
    }

    public PopupMenuItem item;
    public static final int EMPTY_ID = 0;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any other variable id is rejected with false.
    if (BR.item == variableId) {
      this.item = (PopupMenuItem) variable;
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(BR.item);
      requestRebind();
      return true;
    }
    return false;
  }
}
