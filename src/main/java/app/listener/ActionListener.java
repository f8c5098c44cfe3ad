package app.listener;

/**
 * Receives the clicks of a binding's views, each ClickListener passing the id it was created
 * with (ClickableItem, StatusItem).
 */
public interface ActionListener {
  void onClick(int id);
}
