/*
 * Binds a popup-menu row: the item's title, an optional icon, and a selected state that turns both
 * the text and the icon from grey to blue. Setting the item through setVariable raises bit 0x1 and
 * schedules a rebind, and invalidateAll raises bit 0x2. executeBindings then handles whichever
 * bits are set in a single pass. A tap on the root layout goes through the shared clickListener to
 * onClick, which hands the current item to the item's own listener.
 */
package app.databinding;

import com.prirotor.app.R;
import com.prirotor.app.BR;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.listener.ActionListener;
import app.listener.ClickListener;
import app.messaging.MiscUtils;
import app.messaging.UiUtils;
import app.popup.PopupMenuItem;
import app.selection.ItemSelectListener;

public final class ClickableItemBinding extends ViewDataBinding implements ActionListener {

  public static final int FLAG_NONE = 0;

  public PopupMenuItem mItemModel;

  /** The row's item under its variable's name (the holder sets it, then marks it changed). */
  public PopupMenuItem getItemModel() {
    return mItemModel;
  }

  /**
   * Unlike setVariable, this stores the item without setting a dirty bit or requesting a rebind.
   * The row keeps showing its old item until something else marks the binding dirty.
   */
  public void setItemModel(PopupMenuItem itemModel) {
    this.mItemModel = itemModel;
  }

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconView;

  /**
   * Dirty bits: 0x1 means the item variable changed, 0x2 means a full invalidate. They are read
   * and cleared under the instance lock.
   */
  public long dirtyFlags;

  @NonNull
  public final ClickListener clickListener;

  public ClickableItemBinding(@NonNull View root) {
    // mapBindings fills a three-slot array from the inflated row: slot 0 is the root layout, slot
    // 1 the icon and slot 2 the title.
    this(root, mapBindings(null, root, 3, null, null));
  }

  // The layout is mapped before the base constructor runs.
  private ClickableItemBinding(View root, Object[] bindings) {
    super(null, root, 0);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.titleText = (TextView) bindings[2];
    this.iconView = (ImageView) bindings[1];
    // -1 marks everything dirty while the object is being built; invalidateAll below replaces it
    // with 0x2.
    dirtyFlags = -1L;
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    this.iconView.setTag(null);
    setRootTag(root);
    // Assigned before invalidateAll schedules the first pass, which is the pass that attaches this
    // listener to the root layout.
    clickListener = new ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      // This overwrites rather than ORs, so a pending 0x1 is dropped. 0x2 still lies inside the
      // 0x3 mask, so the item is re-read anyway.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void onClick(int sourceId) {
    // The item is read at tap time, so a row rebound to a new item dispatches the new one. A null
    // item or a null listener makes the tap do nothing.
    PopupMenuItem itemModel = mItemModel;
    if (itemModel != null) {
      ItemSelectListener itemModelListener = itemModel.listener;
      if (itemModelListener != null) {
        itemModelListener.onItemSelected(itemModel);
      }
    }
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared under the lock, so a change that arrives during this pass
      // sets fresh bits and triggers another pass instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    PopupMenuItem itemModel = mItemModel;
    Integer icon = null;
    CharSequence title = null;
    int textColor = 0;
    boolean hasIcon;
    int iconTint;

    if ((dirtyFlags & 0x3L) != 0) {
      boolean selected;
      // A null item binds as an empty, unselected row with no icon.
      if (itemModel != null) {
        icon = itemModel.icon;
        selected = itemModel.selected;
        title = itemModel.title;
      } else {
        title = null;
        selected = false;
      }
      dirtyFlags |= selected ? 40L : 20L;
      hasIcon = icon != null;
      // Unselected rows use R.color.grey for both icon tint and text colour. Selected rows switch
      // both to 2131034152.
      iconTint = R.color.grey;
      // The text colour is resolved to a colour value here, while iconTint stays a colour resource
      // id and is handed to UiUtils.setIcon in that form.
      textColor = selected
          ? getColorFromResource(this.titleText, R.color.blue)
          : getColorFromResource(this.titleText, R.color.grey);
      if (selected) {
        iconTint = R.color.blue;
      }
    } else {
      icon = null;
      hasIcon = false;
      iconTint = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {
      // The click listener is attached only on a full invalidate, as in the constructor's first
      // pass, not on every item change.
      this.rootLayout.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      MiscUtils.setTextIfChanged(this.titleText, title);
      this.titleText.setTextColor(textColor);
      // The icon view is hidden whenever the item's icon is null, and the same null is still
      // passed to setIcon.
      UiUtils.setVisible(this.iconView, hasIcon);
      UiUtils.setIcon(this.iconView, icon, iconTint);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only the item variable is known to this layout; any other id returns false.
    if (BR.item == variableId) {
      this.mItemModel = (PopupMenuItem) variable;
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(BR.item);
      requestRebind();
      return true;
    }
    return false;
  }
}
