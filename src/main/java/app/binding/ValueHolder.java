package app.binding;

import androidx.databinding.ObservableField;

/** A data-binding observable value, as the car detail form creates its rows' values. */
public class ValueHolder<T> extends ObservableField<T> {
  public ValueHolder(T value) {
    super(value);
  }
}
