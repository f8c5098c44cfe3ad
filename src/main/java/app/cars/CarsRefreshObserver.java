/*
 * Reacts to observed values for the cars screen but ignores the value itself: kind 0 navigates to
 * the dashboard using arguments stored on the list view model, and any other kind ends a refresh
 * by hiding the keyboard and clearing the view model's refreshing flag.
 */
package app.cars;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.util.ViewUtilsKt;
import com.prirotor.app.screen.cars.CarsFragment;
import androidx.navigation.NavController;

public final class CarsRefreshObserver implements Observer {
    public final int kind;
    public final CarsFragment fragment;
    public final CarListViewModel viewModel;

    public CarsRefreshObserver(CarsFragment carsFragment, CarListViewModel carListViewModel, int i) {
        this.kind = i;
        this.fragment = carsFragment;
        this.viewModel = carListViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                NavController navigator = this.fragment.getNavigator();
                CarsFragmentArgs args = this.viewModel.dashboardArgs;
                navigator.navigate(new OpenDashboardAction(args.getMenuItemId(), args.getPickedYear(), args.getPickedMonth()));
                return;
            }
            default: {
                FragmentActivity activity = this.fragment.getActivity();
                if (activity != null) {
                    ViewUtilsKt.hideKeyboard(activity);
                }
                // Runs whether or not the fragment has an activity, so the refreshing flag is
                // still reset when it is detached.
                this.viewModel.refreshing.set(false);
                return;
            }
        }
    }
}
