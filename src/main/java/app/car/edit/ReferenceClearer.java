/*
 * Empties one of the fragment's weak reference fields, chosen by kind, by swapping in a new
 * WeakReference to null; PopupDismissListener posts it on the main thread after a popup closes.
 */
package app.car.edit;

import com.prirotor.app.screen.carDetail.CarDetailFragment;

import java.lang.ref.WeakReference;

public final class ReferenceClearer implements Runnable {
  public final int kind;
  public final CarDetailFragment fragment;

  public ReferenceClearer(CarDetailFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    CarDetailFragment fragment = this.fragment;
    // Kind 0 clears contextRef, 1 clears hostRef, 2 clears fragmentRef, and any other kind clears
    // activityRef.
    switch (this.kind) {
      case 0:
        fragment.contextRef = new WeakReference(null);
        return;
      case 1:
        fragment.hostRef = new WeakReference(null);
        return;
      case 2:
        fragment.fragmentRef = new WeakReference(null);
        return;
      default:
        fragment.activityRef = new WeakReference(null);
        return;
    }
  }
}
