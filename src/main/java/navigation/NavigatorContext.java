package navigation;

import android.content.Context;

/**
 * Adds nothing to CarDetailViewModel and only forwards the context.
 */
public final class NavigatorContext extends CarDetailViewModel {

    public NavigatorContext(Context context) {
        super(context);
    }
}
