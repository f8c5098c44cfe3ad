package app.listeners;

/**
 * Receives the clicks of a binding's views, each ClickListener passing the id it was created
 * with (AccountForm, CarListBindingImpl, TripHeader, TripItem, TripSheet).
 */
public interface ActionListener {
  void onClick(int id);
}
