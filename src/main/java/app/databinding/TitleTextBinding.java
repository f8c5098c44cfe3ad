/*
 * Binds one TextItem to a title TextView. setItem and setVariable store the item and raise bit
 * 0x1, and invalidateAll raises bit 0x2. When either bit is set, executeBindings reads the item's
 * text and writes it through MiscUtils.setTextIfChanged.
 */
package app.databinding;

import com.prirotor.app.BR;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.messaging.MiscUtils;
import app.ui2.TextItem;

public final class TitleTextBinding extends ViewDataBinding {

  public static final int TEXT_MASK = 0;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  public TextItem mTextModel;

  /**
   * Dirty bits: 0x1 means the item changed, 0x2 means a full invalidate; both are checked together
   * through mask 0x3.
   */
  public long dirtyFlags;

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      // Overwrites any pending 0x1, which is harmless because 2 also passes the 0x3 check.
      dirtyFlags = 2L;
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

  public TitleTextBinding(DataBindingComponent _bindingComponent, @NonNull View root,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView titleText) {
    super(_bindingComponent, root, 0);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      // Copied and cleared under the lock, so an item set during this pass schedules a further
      // pass.
      this.dirtyFlags = 0;
    }
    TextItem textModel = mTextModel;
    CharSequence textModelText = null;
    // With a null item the text stays null, and null is what setTextIfChanged receives.
    if ((dirtyFlags & 0x3L) != 0) {
      if (textModel != null) {
        // read textModel.text
        textModelText = textModel.getText();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      MiscUtils.setTextIfChanged(this.titleText, textModelText);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only the item variable is known here; other ids return false.
    if (BR.item == variableId) {
      this.mTextModel = (TextItem) variable;
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(BR.item);
      requestRebind();
      return true;
    }
    return false;
  }

  public TextItem getItem() {
    return mTextModel;
  }

  /**
   * Goes through setVariable, so unlike assigning mTextModel directly it marks the binding dirty
   * and schedules a rebind.
   */
  public void setItem(TextItem item) {
    setVariable(BR.item, item);
  }

  public TitleTextBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills two slots: 0 is the root layout and 1 the title.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
  }

  private TitleTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    this(bindingComponent, root, (ConstraintLayout) bindings[0], (TextView) bindings[1]);
    // -1 is replaced by 2 as soon as invalidateAll runs below.
    this.dirtyFlags = -1L;
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
