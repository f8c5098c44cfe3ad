/*
 * Binds a list of items to the single RecyclerView of the popup_window_menu layout, with a switch
 * to flex layout. setItems and useFlexLayout store their value, set bit 0x2 or 0x1 in pendingFlags
 * and request a rebind; invalidateAll sets 0x4. executeBindings clears the bits under the lock and
 * rebinds the whole list whenever any bit was set. Nothing is observed, so only these calls lead
 * to a rebind.
 */
package databinding;

import com.prirotor.app.R;
import androidx.databinding.DataBindingUtil;
import com.prirotor.app.BR;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.RecyclerBindings;

public final class FlexListBinding extends ViewDataBinding {

    public FlexListBinding(DataBindingComponent bindingComponent, View rootView, ConstraintLayout root, RecyclerView recyclerView) {
        // Zero observed-field slots, which is why onFieldChange returns false for every call.
        super(bindingComponent, rootView, 0);
        this.root = root;
        this.recyclerView = recyclerView;
    }
    public final ConstraintLayout root;
    public final RecyclerView recyclerView;

    @androidx.annotation.NonNull
    public static FlexListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller places the root view; the
        // result is cast to this class.
        return (FlexListBinding) DataBindingUtil.inflate(inflater, R.layout.popup_window_menu, null, false);
    }

    public long pendingFlags;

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
            pendingFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only ever set to true in this class, so every bind after useFlexLayout lays the list out with
     * a flexbox layout manager.
     */
    public boolean flexLayout;
    public final void useFlexLayout() {
        flexLayout = true;
        synchronized (this) {
            pendingFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        requestRebind();
    }
    public List items;
    public final void setItems(List v) {
        this.items = v;
        synchronized (this) {
            pendingFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        boolean flexLayout = this.flexLayout;
        List items = this.items;
        // 0x7 = 0x1 | 0x2 | 0x4, so the flex flag, new items or a full refresh each rebind the whole
        // list.
        if ((dirtyFlags & 0x7L) != 0) {
            RecyclerBindings.bindFlexRecyclerItems(this.recyclerView, items, Boolean.TRUE, null, flexLayout);
        }
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only BR.items is accepted, and it goes through setItems so the dirty bit and rebind happen
    // the same way.
    if (BR.items == variableId) {
      setItems((java.util.List) variable);
      return true;
    }
    return false;
  }

  /**
   * mapBindings collects 2 views with no includes and no id map: slot 0 is the root container and
   * slot 1 the list.
   */
  public FlexListBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
  }

  private FlexListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    this(bindingComponent, root, (ConstraintLayout) bindings[0], (RecyclerView) bindings[1]);
    // Marks every bit dirty; invalidateAll below then narrows it to 0x4.
    this.pendingFlags = -1L;
    this.root.setTag(null);
    this.recyclerView.setTag(null);
    setRootTag(root);
    // The first bind runs with 0x4 and binds whatever items holds then, which is null unless
    // setItems ran before the scheduled bind.
    invalidateAll();
  }
}
