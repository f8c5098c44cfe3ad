/*
 * Single-argument callbacks for the car list view model, where kind fixes the behavior: kind 0
 * starts loading cars on a background scope, kind 1 clears the pending car event when given a
 * nonzero integer, kind 2 fetches favorites and then chains into a kind 0 callback, and any other
 * kind filters the current car list in the background.
 */
package app.cars;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import concurrency.DispatchersHolder;
import concurrency.CoroutineLauncher;
import concurrency.ScopeFactory;
import app.auth.FavoritesLoader;
import app.auth.FavoritesProvider;

public final class ViewModelCallback implements Function1 {
    public final int kind;
    public final CarListViewModel viewModel;

    public ViewModelCallback(CarListViewModel carListViewModel, int i) {
        this.kind = i;
        this.viewModel = carListViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument, such as the favorites list passed in from kind 2, is ignored;
                // loading is driven by the view model alone.
                CoroutineLauncher.launchDefault(ScopeFactory.create(DispatchersHolder.background), null, new LoadCarsLambda(this.viewModel), 3);
                return Unit.INSTANCE;
            case 1:
                // The argument must be an Integer; zero leaves the event untouched.
                if (((Integer) obj).intValue() != 0) {
                    this.viewModel.carEvent.setValue(null);
                }
                return Unit.INSTANCE;
            case 2: {
                CarListViewModel viewModel = this.viewModel;
                ViewModelCallback onLoaded = new ViewModelCallback(viewModel, 0);
                FavoritesProvider provider = viewModel.getFavoritesProvider();
                ArrayList cached = provider.getFavoriteModels();
                // Use the cached list when present, otherwise load it in the background first.
                if (cached != null) {
                    onLoaded.invoke(cached);
                } else {
                    CoroutineLauncher.launchDefault(ScopeFactory.create(DispatchersHolder.background), null, new FavoritesLoader(provider, onLoaded), 3);
                }
                return Unit.INSTANCE;
            }
            default: {
                CarListViewModel viewModel = this.viewModel;
                // Reads the cars value once, at call time, and hands it to the filter action
                // together with the view model.
                List cars = (List) viewModel.cars.getValue();
                CoroutineLauncher.launchDefault(ScopeFactory.create(DispatchersHolder.background), null, new FilterCarsAction(cars, viewModel), 3);
                return Unit.INSTANCE;
            }
        }
    }
}
