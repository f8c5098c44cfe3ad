/*
 * Receives car capabilities as a Kotlin callback and routes them by kind. Kinds 0 and 1 both pass
 * the request id, the list and the capabilities to MainActivity.handleCapabilities. Any other kind
 * applies the capabilities to a reservation view model for one car model. In that path a null
 * result starts a fetch whose ModelAction retries with the same model, while a non-null result is
 * applied and then clears the loading flag.
 */
package app.main;

import app.action.ModelAction;
import capabilities.CarCapabilities;
import app.reservation.ReservationViewModel;

import com.prirotor.app.app.MainActivity;
import com.prirotor.app.entity.car.CarModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ActivityCallback implements Function1<CarCapabilities, Unit> {
    public final int kind;
    public final Object target;
    public final Object data;
    public final long requestId;

    /**
     * The caller supplies kind; values 0 and 1 behave identically in invoke.
     */
    public ActivityCallback(MainActivity mainActivity, long j, List list, int i) {
        this.kind = i;
        this.target = mainActivity;
        this.requestId = j;
        this.data = list;
    }

/**
 * This constructor always sets kind 2, which lands in the default branch.
 */
public ActivityCallback(ReservationViewModel reservationViewModel, CarModel carModel, long j) {
    this.kind = 2;
    this.target = reservationViewModel;
    this.data = carModel;
    this.requestId = j;
}

    @Override
    public final Unit invoke(CarCapabilities obj) {
        long j = this.requestId;
        Object target = this.target;
        Object obj2 = this.data;
        int i = this.kind;
        CarCapabilities carCapabilities = obj;
        switch (i) {
            case 0:
                {
                    int stable = MainActivity.stable;
                    ((MainActivity) target).handleCapabilities(j, (List) obj2, carCapabilities);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    int stable = MainActivity.stable;
                    ((MainActivity) target).handleCapabilities(j, (List) obj2, carCapabilities);
                    return Unit.INSTANCE;
                }
        default:
            {
                CarModel model = (CarModel) obj2;
                ReservationViewModel viewModel = (ReservationViewModel) target;
                // set(false) runs only after applyCapabilities, so loading stays true until the
                // capabilities are in place. On a null result loading is left unchanged and the
                // fetch is forced.
                if (carCapabilities != null) {
                    ReservationViewModel.applyCapabilities(viewModel, model, carCapabilities);
                    viewModel.loading.set(false);
                } else {
                    // No capabilities yet: fetch them and retry with the same model.
                    viewModel.carSource.fetch(j, new ModelAction(3, viewModel, model), true);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
