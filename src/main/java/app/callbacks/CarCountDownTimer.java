package app.callbacks;

import android.os.CountDownTimer;

import app.car2.CarDetailView;
import app.car2.CarStateFactory;

import com.prirotor.app.entity.car.CarPropertiesModel;

/**
 * Type 0 refreshes the unsecured status on every tick and at the end. Other types only act at the
 * end.
 */
public final class CarCountDownTimer extends CountDownTimer {
    public final int type;
    public final DashboardViewModel owner;

    public CarCountDownTimer(long millis, DashboardViewModel owner, int type) {
        // Type 1 ticks once per full duration and ignores ticks. Other types tick every 500 ms.
        super(millis, type == 1 ? millis : 500L);
        this.type = type;
        this.owner = owner;
    }

    private final void ignoreTick(long millisUntilFinished) {}

    @Override
    public final void onFinish() {
        switch (this.type) {
            case 0: {
                androidx.lifecycle.C_2 detailLiveData = this.owner.carDetailLiveData;
                CarDetailView carDetailView = (CarDetailView) detailLiveData.d();
                // Live data is read twice. A missing detail view passes null for both security
                // values.
                V.h_2 basicSecurityTimeout = carDetailView != null ? carDetailView.basicSecurityTimeout : null;
                CarDetailView carDetailView2 = (CarDetailView) detailLiveData.d();
                V.g_2 basicSecurityInactive = carDetailView2 != null ? carDetailView2.basicSecurityInactive : null;
                CarStateFactory.updateUnsecuredStatus(basicSecurityTimeout, basicSecurityInactive, (CarPropertiesModel) this.owner.carPropertiesHolder.b);
                break;
            }
            default: {
                // Any non-zero type sets status 11 on the owner when time runs out.
                DashboardViewModel.setStatus(this.owner, 11);
                break;
            }
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (this.type) {
            case 0: {
                androidx.lifecycle.C_2 detailLiveData = this.owner.carDetailLiveData;
                CarDetailView carDetailView = (CarDetailView) detailLiveData.d();
                V.h_2 basicSecurityTimeout = carDetailView != null ? carDetailView.basicSecurityTimeout : null;
                CarDetailView carDetailView2 = (CarDetailView) detailLiveData.d();
                V.g_2 basicSecurityInactive = carDetailView2 != null ? carDetailView2.basicSecurityInactive : null;
                CarStateFactory.updateUnsecuredStatus(basicSecurityTimeout, basicSecurityInactive, (CarPropertiesModel) this.owner.carPropertiesHolder.b);
                break;
            }
        }
    }
}
