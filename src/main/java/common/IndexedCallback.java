package common;

import androidx.databinding.InverseBindingListener;

import app.profile.ProfileModel;
import databinding.SwitchItemBinding;

/**
 * The inverse half of the switch row's two-way checked binding: a toggle of the switch is written
 * back into the row's ProfileModel (kind 21).
 */
public final class IndexedCallback implements InverseBindingListener {
  public final SwitchItemBinding binding;
  public final int kind;

  public IndexedCallback(SwitchItemBinding binding, int kind) {
    this.binding = binding;
    this.kind = kind;
  }

  @Override
  public void onChange() {
    boolean checked = binding.toggle.isChecked();
    ProfileModel profile = binding.profile;
    if (profile != null) {
      profile.checked = checked;
    }
  }
}
