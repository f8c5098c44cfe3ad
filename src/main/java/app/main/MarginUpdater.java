/*
 * Given window insets, sets equal margins on the coordinator layout params and pushes the top
 * margin down by the inset's top edge.
 */
package app.main;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

import com.prirotor.app.app.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MarginUpdater implements Function1 {
    public final CoordinatorLayout.LayoutParams container;
    public final int margin;

    public MarginUpdater(CoordinatorLayout.LayoutParams layoutParams, int i) {
        this.container = layoutParams;
        this.margin = i;
    }

    @Override
    public final Object invoke(Object obj) {
        WindowInsetsCompat insets = (WindowInsetsCompat) obj;
        int stable = MainActivity.stable;
        // Null insets leave the margins untouched and still return Unit.
        if (insets != null) {
            // Top inset for the type mask 519 is added to the top margin.
            int top = insets.getInsets(519).top;
            int margin = this.margin;
            // With margin 16 and a top inset of 24 px, this sets left 16, top 40, right 16 and
            // bottom 16.
            container.setMargins(margin, top + margin, margin, margin);
        }
        return Unit.INSTANCE;
    }
}
