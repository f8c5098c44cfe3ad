package app.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.databinding.AccountFormBindingImpl;
import app.ui.navigation.DetailViewModel;

/**
 * The inverse half of the form input's two-way text binding: each edit of the input is written
 * back into the view model's name field (kind 22).
 */
public final class TextChangedCallback implements InverseBindingListener {
  public final AccountFormBindingImpl binding;
  public final int kind;

  public TextChangedCallback(AccountFormBindingImpl binding, int kind) {
    this.binding = binding;
    this.kind = kind;
  }

  @Override
  public void onChange() {
    String text = TextViewBindingAdapter.getTextString(binding.input);
    DetailViewModel model = binding.model;
    if (model != null) {
      ObservableField name = model.getName();
      if (name != null) {
        name.set(text);
      }
    }
  }
}
