/*
 * Wraps a delayed call to the list view model's openCar for one car, where kind picks which of the
 * view model's listeners is passed along: settings, detail, page or inspect for 0 to 3, and null
 * for any other kind.
 */
package app.cars;

import app.car2.CarView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredViewModelCall implements Function0 {
    public final int kind;
    public final CarListViewModel viewModel;
    public final CarView request;

    public DeferredViewModelCall(CarListViewModel carListViewModel, CarView carView, int i) {
        this.kind = i;
        this.viewModel = carListViewModel;
        this.request = carView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.viewModel.openCar(this.request, this.viewModel.settingsListener);
                // Function0 must return a value, so each branch returns Kotlin's Unit singleton.
                return Unit.INSTANCE;
            case 1:
                this.viewModel.openCar(this.request, this.viewModel.detailListener);
                return Unit.INSTANCE;
            case 2:
                this.viewModel.openCar(this.request, this.viewModel.pageListener);
                return Unit.INSTANCE;
            case 3:
                this.viewModel.openCar(this.request, this.viewModel.inspectListener);
                return Unit.INSTANCE;
            default:
                this.viewModel.openCar(this.request, null);
                return Unit.INSTANCE;
        }
    }
}
