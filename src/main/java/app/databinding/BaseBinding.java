/*
 * Abstract data-binding base that passes the binding component, root view and observed-field count
 * straight to ViewDataBinding and adds nothing else.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.annotation.NonNull;

public abstract class BaseBinding extends ViewDataBinding {

  public BaseBinding(Object _bindingComponent, @NonNull View root,
      int BT_LAYOUT_COUNT) {
    super(_bindingComponent, root, BT_LAYOUT_COUNT);
  }
}
