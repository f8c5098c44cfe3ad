/*
 * Keeps a car's security-timeout display current while a countdown runs, or changes the dashboard
 * status once the countdown ends. The integer type picks the behaviour. Type 0 calls
 * CarStateFactory.updateUnsecuredStatus on every tick and again at finish, feeding it fields from
 * the owner's current CarDetailView and its stored CarPropertiesModel. Every other type does
 * nothing on ticks and only calls DashboardViewModel.setStatus with 11 when time runs out. The
 * timer reads the owner's state at each callback, so it always works with the newest posted
 * values.
 */
package app.callbacks;

import android.os.CountDownTimer;

import app.car2.CarDetailView;
import app.car2.CarStateFactory;

import com.prirotor.app.entity.car.CarPropertiesModel;

public final class CarCountDownTimer extends CountDownTimer {
    public final int type;
    public final DashboardViewModel owner;

    public CarCountDownTimer(long millis, DashboardViewModel owner, int type) {
        // Type 1 uses the whole duration as its tick interval, so it ticks far less often than the
        // 500 ms used by every other type. Its ticks do nothing anyway, since onTick only handles
        // type 0.
        super(millis, type == 1 ? millis : 500L);
        this.type = type;
        this.owner = owner;
    }

    private final void ignoreTick(long millisUntilFinished) {}

    @Override
    public final void onFinish() {
        switch (this.type) {
            case 0: {
                androidx.lifecycle.LiveData detailLiveData = this.owner.carDetailLiveData;
                CarDetailView carDetailView = (CarDetailView) detailLiveData.getValue();
                // If no CarDetailView has been posted yet, both the timeout field and the inactive
                // flag are passed on as null.
                androidx.databinding.ObservableField<String> basicSecurityTimeout = carDetailView != null ? carDetailView.getBasicSecurityTimeout() : null;
                CarDetailView carDetailView2 = (CarDetailView) detailLiveData.getValue();
                androidx.databinding.ObservableBoolean basicSecurityInactive = carDetailView2 != null ? carDetailView2.getBasicSecurityInactive() : null;
                // The properties are read from the holder at finish time, so the last update sees
                // the newest model.
                CarStateFactory.updateUnsecuredStatus(basicSecurityTimeout, basicSecurityInactive, (CarPropertiesModel) this.owner.carPropertiesHolder.get());
                break;
            }
            default: {
                // Reached by every type except 0, including type 1.
                DashboardViewModel.setStatus(this.owner, 11);
                break;
            }
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Only type 0 reacts to ticks; for any other type, ticks are ignored.
        switch (this.type) {
            case 0: {
                androidx.lifecycle.LiveData detailLiveData = this.owner.carDetailLiveData;
                CarDetailView carDetailView = (CarDetailView) detailLiveData.getValue();
                androidx.databinding.ObservableField<String> basicSecurityTimeout = carDetailView != null ? carDetailView.getBasicSecurityTimeout() : null;
                CarDetailView carDetailView2 = (CarDetailView) detailLiveData.getValue();
                androidx.databinding.ObservableBoolean basicSecurityInactive = carDetailView2 != null ? carDetailView2.getBasicSecurityInactive() : null;
                CarStateFactory.updateUnsecuredStatus(basicSecurityTimeout, basicSecurityInactive, (CarPropertiesModel) this.owner.carPropertiesHolder.get());
                break;
            }
        }
    }
}
