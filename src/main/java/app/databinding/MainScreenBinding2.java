package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.callbacks.DashboardViewModel;

/**
 * Abstract binding for the dashboard screen, bound to DashboardViewModel; it holds the nested
 * bindings mainContent and loadingBinding as well as the screen's buttons and containers.
 */
public abstract class MainScreenBinding2 extends V.q {
    public DashboardViewModel viewModel;

    public final Button retryButton;
    public final ProgressBar progressBar;
    public final TextView statusText;
    public final ConstraintLayout contentLayout;
    public final ImageButton menuButton;
    public final ImageButton backButton;
    public final MainScreenBinding mainContent;
    public final LoadingBinding loadingBinding;
    public final FrameLayout sheetLayout;
    public final Placeholder placeholder;
    public final ImageButton searchButton;
    public final ImageButton filterButton;
    public final ImageButton closeButton;
    public final ImageButton helpButton;
    public final ConstraintLayout footerLayout;
    public final CoordinatorLayout coordinatorLayout;
    public final TextView badgeText;
    public final FrameLayout fabContainer;
    public final FloatingActionButton fab;

    /**
     * The parameter order differs from the field order: mainContent comes right after parent and
     * loadingBinding after backButton. Callers must keep this exact order. Six ImageButtons share
     * a type, as do two ConstraintLayouts, two FrameLayouts and two TextViews, so a swapped
     * argument still compiles but binds the wrong view.
     */
    public MainScreenBinding2(
            V.d_2 root,
            View parent,
            MainScreenBinding mainContent,
            Button retryButton,
            ProgressBar progressBar,
            TextView statusText,
            ConstraintLayout contentLayout,
            ImageButton menuButton,
            ImageButton backButton,
            LoadingBinding loadingBinding,
            FrameLayout sheetLayout,
            ConstraintLayout footerLayout,
            FrameLayout fabContainer,
            ImageButton searchButton,
            Placeholder placeholder,
            ImageButton filterButton,
            CoordinatorLayout coordinatorLayout,
            TextView badgeText,
            FloatingActionButton fab,
            ImageButton closeButton,
            ImageButton helpButton
    ) {
        super(root, parent, 19);

        this.mainContent = mainContent;
        this.retryButton = retryButton;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.contentLayout = contentLayout;
        this.menuButton = menuButton;
        this.backButton = backButton;
        this.loadingBinding = loadingBinding;
        this.sheetLayout = sheetLayout;
        this.footerLayout = footerLayout;
        this.fabContainer = fabContainer;
        this.searchButton = searchButton;
        this.placeholder = placeholder;
        this.filterButton = filterButton;
        this.coordinatorLayout = coordinatorLayout;
        this.badgeText = badgeText;
        this.fab = fab;
        this.closeButton = closeButton;
        this.helpButton = helpButton;
    }
}
