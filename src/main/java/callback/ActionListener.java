package callback;

/**
 * Receives the clicks of a binding's views, each ClickListener passing the id it was created
 * with (About, ActionButtons, CarViewModelImpl, IconItem, InputField, ListItem, ListRefresh, ProfileItem).
 */
public interface ActionListener {
  void onAction(int id);
}
