/*
 * Reacts to a settings row emitted by the car detail view model and opens the matching popup from
 * the fragment. Kinds 0 and 1 hand the row, its view and the view model's options or alternatives
 * to a FuelPlacePopupFunction. Any other kind looks up the row's website button and the current
 * car's parking GPS and hands them to a CarDetailPopupFunction.
 */
package app.car.edit;

import android.view.View;

import androidx.lifecycle.Observer;

import app.car2.CarDetailView;
import app.ui2.SettingsEditField;
import app.ui2.WeakViewItem;
import app.util.ViewUtilsKt;

import com.prirotor.app.R;
import com.prirotor.app.screen.carDetail.CarDetailFragment;

public final class ResultObserver implements Observer {
  public final int kind;
  public final CarDetailViewModel viewModel;
  public final CarDetailFragment fragment;

  public ResultObserver(CarDetailViewModel carDetailViewModel, CarDetailFragment fragment, int kind) {
    this.kind = kind;
    this.viewModel = carDetailViewModel;
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object obj) {
    int i = this.kind;
    // The value must be a SettingsEditField; a null value fails at getView in kinds 0 and 1.
    WeakViewItem settingsEditField = (SettingsEditField) obj;
    switch (i) {
      case 0:
        ViewUtilsKt.ifAllNotNull(settingsEditField, settingsEditField.getView().get(), this.viewModel.getOptions().get(), new FuelPlacePopupFunction(this.fragment, 1));
        return;
      case 1:
        ViewUtilsKt.ifAllNotNull(settingsEditField, settingsEditField.getView().get(), this.viewModel.getAlternatives().get(), new FuelPlacePopupFunction(this.fragment, 0));
        return;
      default:
        View view = (View) settingsEditField.getView().get();
        View findViewById = view != null ? view.findViewById(R.id.fl_settingsItem_nav_loadWebsite) : null;
        CarDetailView carDetailView = (CarDetailView) this.viewModel.getCarLiveData().getValue();
        ViewUtilsKt.ifNotNull(findViewById, carDetailView != null ? carDetailView.getParkingPlaceGps() : null, new CarDetailPopupFunction(this.fragment, 0));
        return;
    }
  }
}
