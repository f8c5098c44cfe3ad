/*
 * Schedules clean-up when a car detail popup closes. On dismiss it posts a ReferenceClearer to the
 * main thread with a 250 ms delay, so one of the fragment's weak references is emptied shortly
 * after the popup is gone.
 */
package app.car.edit;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

import com.prirotor.app.screen.carDetail.CarDetailFragment;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
  public final int kind;
  public final CarDetailFragment fragment;

  public PopupDismissListener(CarDetailFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onDismiss() {
    // Kinds map to clearer kinds as 0 to 0, 1 to 2, 2 to 3, and anything else to 1.
    switch (this.kind) {
      case 0:
        new Handler(Looper.getMainLooper()).postDelayed(new ReferenceClearer(this.fragment, 0), 250L);
        return;
      case 1:
        new Handler(Looper.getMainLooper()).postDelayed(new ReferenceClearer(this.fragment, 2), 250L);
        return;
      case 2:
        new Handler(Looper.getMainLooper()).postDelayed(new ReferenceClearer(this.fragment, 3), 250L);
        return;
      default:
        new Handler(Looper.getMainLooper()).postDelayed(new ReferenceClearer(this.fragment, 1), 250L);
        return;
    }
  }
}
