package app.bottomsheet;

/**
 * Receives the clicks of a binding's views, each ClickListener passing the id it was created
 * with (DetailBinding2).
 */
public interface ActionListener {
  void runAction(int id);
}
