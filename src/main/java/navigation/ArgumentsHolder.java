/*
 * Interface exposing a destination id together with its argument Bundle.
 */
package navigation;

import android.os.Bundle;

public interface ArgumentsHolder {
    Bundle getArguments();

    int getDestinationId();
}
