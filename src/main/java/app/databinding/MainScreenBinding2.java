/*
 * Abstract binding base for the main screen, bound to a DashboardViewModel. It stores nineteen
 * constructor-supplied members, seventeen views and two nested bindings, and has no rebinding
 * logic of its own.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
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

public abstract class MainScreenBinding2 extends ViewDataBinding {
    public DashboardViewModel viewModel;

    public final Button primaryButton;
    public final ProgressBar progressBar;
    public final TextView subtitleText;
    public final ConstraintLayout bannerLayout;
    public final ImageButton editButton;
    public final ImageButton closeButton;
    /**
     * Nested binding filled from the constructor's mainContent parameter.
     */
    public final MainScreenBinding bottomSheet;
    /**
     * Nested ToggleBinding filled from the loadingBinding parameter. It sits next to
     * loadingContainer, which comes from the sheetLayout parameter.
     */
    public final ToggleBinding loading;
    public final FrameLayout loadingContainer;
    public final Placeholder placeholder;
    public final ImageButton secondaryButton;
    public final ImageButton refreshButton;
    public final ImageButton detailButton;
    public final ImageButton idButton;
    public final ConstraintLayout contentLayout;
    public final CoordinatorLayout rootLayout;
    public final TextView titleText;
    public final FrameLayout fabContainer;
    public final FloatingActionButton fab;

    public MainScreenBinding2(
            DataBindingComponent root,
            View parent,
            MainScreenBinding mainContent,
            Button retryButton,
            ProgressBar progressBar,
            TextView statusText,
            ConstraintLayout contentLayout,
            ImageButton menuButton,
            ImageButton backButton,
            ToggleBinding loadingBinding,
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
        // Reserves nineteen observed-field slots in ViewDataBinding for a concrete subclass to
        // track.
        super(root, parent, 19);

        // Parameter names don't match the fields they fill, so arguments must be passed by
        // position. For example, backButton is stored in closeButton, the closeButton parameter in
        // detailButton, contentLayout in bannerLayout and footerLayout in contentLayout.
        this.bottomSheet = mainContent;
        this.primaryButton = retryButton;
        this.progressBar = progressBar;
        this.subtitleText = statusText;
        this.bannerLayout = contentLayout;
        this.editButton = menuButton;
        this.closeButton = backButton;
        this.loading = loadingBinding;
        this.loadingContainer = sheetLayout;
        this.contentLayout = footerLayout;
        this.fabContainer = fabContainer;
        this.secondaryButton = searchButton;
        this.placeholder = placeholder;
        this.refreshButton = filterButton;
        this.rootLayout = coordinatorLayout;
        this.titleText = badgeText;
        this.fab = fab;
        this.detailButton = closeButton;
        this.idButton = helpButton;
    }
}
