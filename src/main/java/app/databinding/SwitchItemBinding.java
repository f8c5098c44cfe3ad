/*
 * Abstract binding for a switch row with an icon, a label, a description, a SwitchCompat and an
 * included toggle layout. It stores those views, declares setToggleModel for a subclass, and
 * reserves three observable slots in the base class.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui2.ActionButton;

public abstract class SwitchItemBinding extends ViewDataBinding {

  public static final int SWITCH_MASK = 0;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView iconView;

  /**
   * The constructor parameter is named includedItem, but its value is stored in this field.
   */
  @NonNull
  public final ToggleBinding includedLoading;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final SwitchCompat toggleSwitch;

  @NonNull
  public final TextView descriptionText;

  public ActionButton toggleModel;

  public SwitchItemBinding(DataBindingComponent _bindingComponent, @NonNull View _root,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView iconView,
      @NonNull ToggleBinding includedItem, @NonNull TextView labelText,
      @NonNull SwitchCompat toggleSwitch, @NonNull TextView descriptionText) {
    super(_bindingComponent, _root, 3);
    this.rootLayout = rootLayout;
    this.iconView = iconView;
    this.includedLoading = includedItem;
    this.labelText = labelText;
    this.toggleSwitch = toggleSwitch;
    this.descriptionText = descriptionText;
  }

  /**
   * SettingsFragmentBinding calls this with the current value of its car-detail LiveData, which is
   * null until that LiveData holds a value.
   */
  public abstract void setToggleModel(ActionButton toggleModel);
}
