package callback;

import android.widget.CompoundButton;

import app.profile.ProfileModel;
import databinding.SwitchItemBinding;

/**
 * The switch row's checked-change listener: the new state goes into the row's ProfileModel, so
 * the model follows the switch even when no inverse listener is attached.
 */
public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
  public final SwitchItemBinding binding;

  public CheckedListener(SwitchItemBinding binding) {
    this.binding = binding;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    ProfileModel profile = binding.profile;
    if (profile != null) {
      profile.checked = isChecked;
    }
  }
}
