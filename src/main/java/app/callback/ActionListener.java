package app.callback;

/**
 * Receives the clicks of a binding's views, each ClickListener passing the id it was created
 * with (InspectionDetailBinding).
 */
public interface ActionListener {
  void handleClick(int id);
}
