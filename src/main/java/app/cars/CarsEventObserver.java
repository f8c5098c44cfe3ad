/*
 * Turns observed values into cars-screen actions, with the kind fixed at construction choosing one
 * behavior for the instance's life. Kinds 0 to 3 take a car view and navigate by its id, kind 4
 * opens a menu link's URL in a custom tab, and any other kind passes the value as an error to the
 * main activity.
 */
package app.cars;

import androidx.lifecycle.Observer;

import app.car2.CarView;
import com.prirotor.app.app.MainActivity;
import com.prirotor.app.screen.cars.CarsFragment;
import com.prirotor.app.entity.menu.MenuLinkModel;

public final class CarsEventObserver implements Observer {
    /**
     * Decides both which branch runs and what type the observed value must have, since each branch
     * casts it.
     */
    public final int kind;
    public final CarsFragment fragment;

    public CarsEventObserver(CarsFragment carsFragment, int i) {
        this.kind = i;
        this.fragment = carsFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                CarView car = (CarView) obj;
                this.fragment.getNavigator().navigate(new app.callbacks.OpenCarSettingsDirections(car.id));
                return;
            }
            case 1: {
                CarView car = (CarView) obj;
                this.fragment.getNavigator().navigate(new app.callbacks.OpenCarDetailDirections(car.id));
                return;
            }
            case 2: {
                CarView car = (CarView) obj;
                this.fragment.getNavigator().navigate(new app.callbacks.OpenDefectsDirections(car.id));
                return;
            }
            case 3: {
                CarView car = (CarView) obj;
                this.fragment.getNavigator().navigate(new app.callbacks.OpenInspectDirections(car.id, false));
                return;
            }
            case 4: {
                String url = ((MenuLinkModel) obj).getUrl();
                // A link with no URL, or a fragment with no main activity, is quietly ignored.
                if (url != null) {
                    MainActivity activity = this.fragment.getMainActivity();
                    if (activity != null) {
                        activity.openCustomTab(url);
                    }
                }
                return;
            }
            default: {
                // Kinds above 4 and negative kinds land here, so the value must be a Throwable or
                // the cast fails.
                Throwable error = (Throwable) obj;
                MainActivity activity = this.fragment.getMainActivity();
                if (activity != null) {
                    activity.handleError(error);
                }
                return;
            }
        }
    }
}
