/*
 * Binding for a layout with a single view and no variables. It keeps that view, tracks only a
 * full-invalidate bit, and its executeBindings just clears the flags because nothing needs to be
 * set. Constructing it with a component and a root maps the view and schedules one empty pass.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.annotation.NonNull;

public final class DividerBinding extends ViewDataBinding {

  public static final int DIRTY_NONE = 0;

  @NonNull
  public final View dividerView;

  public long dirtyFlags;

  @Override
  public final void invalidateAll() {
    synchronized(this) {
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

  public DividerBinding(DataBindingComponent _bindingComponent, @NonNull View root,
      @NonNull View dividerView) {
    super(_bindingComponent, root, 0);
    this.dividerView = dividerView;
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for every id while storing nothing, so any variable passed in is accepted and
    // then ignored.
    return true;
  }

  public DividerBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a one-slot array, and slot 0 becomes dividerView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
  }

  private DividerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    this(bindingComponent, root, (View) bindings[0]);
    // -1 is replaced by 2 as soon as invalidateAll runs below.
    this.dirtyFlags = -1L;
    this.dividerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
