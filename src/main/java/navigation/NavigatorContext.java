package navigation;

import android.content.Context;

/**
 * Adds nothing to NavController and only forwards the context.
 */
public final class NavigatorContext extends androidx.navigation.NavController {

    public NavigatorContext(Context context) {
        super(context);
    }
}
