package navigation;

import android.os.Bundle;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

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
      NavController controller,
      NavDestination destination,
      Bundle arguments);
}
