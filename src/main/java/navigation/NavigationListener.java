package navigation;

import android.os.Bundle;

/**
 * Receives a controller together with a destination and its arguments.
 */
public interface NavigationListener {

  /**
   * @param controller The controller the destination belongs to.
   * @param destination The destination.
   * @param arguments The destination arguments.
   */
  void onNavigate(
      CarDetailViewModel controller,
      Destination destination,
      Bundle arguments);
}
