/*
 * Binds a popup-menu row whose colours come from the item itself: the title, the text colour, an
 * optional icon with its tint, and a divider shown together with the icon. The row is focusable
 * and clickable only when the item carries a listener. A tap goes through the shared clickListener
 * to onClick, which passes the current item to that listener. setVariable raises bit 0x1,
 * invalidateAll raises bit 0x2, and executeBindings reapplies everything when either bit is set.
 */
package app.databinding;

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

public final class StatusItemBinding extends ViewDataBinding implements ActionListener {

  public static final int FLAG_NONE = 0;

  public PopupMenuItem mItemModel;

  /** The row's item under its variable's name (the holder sets it, then marks it changed). */
  public PopupMenuItem getItemModel() {
    return mItemModel;
  }

  /**
   * Unlike setVariable, this stores the item without a dirty bit or a rebind request, so the row
   * shows the old item until something else marks the binding dirty.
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

  @NonNull
  public final View dividerView;

  /**
   * Dirty bits: 0x1 means the item changed, 0x2 means a full invalidate. They are read and cleared
   * under the instance lock.
   */
  public long dirtyFlags;

  @NonNull
  public final ClickListener clickListener;

  public StatusItemBinding(@NonNull View root) {
    // mapBindings fills four slots: 0 is the root, 1 the icon, 2 the divider and 3 the title.
    this(root, mapBindings(null, root, 4, null, null));
  }

  // The layout is mapped before the base constructor runs.
  private StatusItemBinding(View root, Object[] bindings) {
    super(null, root, 0);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.titleText = (TextView) bindings[3];
    this.iconView = (ImageView) bindings[1];
    this.dividerView = (View) bindings[2];
    // -1 marks everything dirty during construction; invalidateAll below replaces it with 0x2.
    dirtyFlags = -1L;
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    this.iconView.setTag(null);
    this.dividerView.setTag(null);
    setRootTag(root);
    // Assigned before invalidateAll schedules the first pass, which attaches it to the root
    // layout.
    clickListener = new ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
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
    // The item is read at tap time, so a recycled row dispatches whichever item it holds now. A
    // null item or a null listener makes the tap do nothing.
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
      dirtyFlags = this.dirtyFlags;
      // Copying and clearing under the lock keeps a change made during this pass for the next
      // pass.
      this.dirtyFlags = 0;
    }
    PopupMenuItem itemModel = mItemModel;
    boolean clickable = false;
    CharSequence title = null;
    long changed = dirtyFlags & 0x3L;
    Integer icon;
    Integer textColor;
    Integer iconTint;
    boolean hasIcon;

    if (changed != 0) {
      ItemSelectListener itemModelListener = null;
      if (itemModel != null) {
        textColor = itemModel.textColor;
        iconTint = itemModel.iconTint;
        itemModelListener = itemModel.listener;
        icon = itemModel.icon;
        title = itemModel.title;
      } else {
        textColor = null;
        iconTint = null;
        icon = null;
        title = null;
      }
      // the row only reacts to clicks when a listener is set
      clickable = itemModelListener != null;
      hasIcon = icon != null;
    } else {
      textColor = null;
      icon = null;
      iconTint = null;
      hasIcon = false;
    }
    if (changed != 0) {
      // Here the listener is re-attached on every item change. setClickable comes after
      // setOnClickListener because attaching a click listener makes a view clickable; the later
      // call turns that back off when the item has no listener.
      this.rootLayout.setFocusable(clickable);
      this.rootLayout.setOnClickListener(clickListener);
      this.rootLayout.setClickable(clickable);
      MiscUtils.setTextIfChanged(this.titleText, title);
      // The item's colour and tint values are passed on as they are, including null.
      UiUtils.setTextColorRes(this.titleText, textColor);
      UiUtils.setVisible(this.iconView, hasIcon);
      UiUtils.setIcon(this.iconView, icon, iconTint);
      // The divider's visibility always follows the icon's: a row without an icon also hides its
      // divider.
      UiUtils.setVisible(this.dividerView, hasIcon);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only the item variable is known here; other ids return false.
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
