package app.ui;

/**
 * Receives the clicks of a binding's views, each ClickListener passing the id it was created
 * with (CarItem, ReservationItem, ReservationList bindings).
 */
public interface ClickHandler {
  void onClick(int sourceId);
}
