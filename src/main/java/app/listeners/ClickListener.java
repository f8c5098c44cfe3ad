package app.listeners;

import android.view.View;

/**
 * The click listener a binding builds once per clickable view: a click is handed to the binding's
 * onClick with this listener's id, so one binding serves several views.
 */
public final class ClickListener implements View.OnClickListener {
  public final ActionListener listener;
  public final int id;

  public ClickListener(ActionListener listener, int id) {
    this.listener = listener;
    this.id = id;
  }

  @Override
  public void onClick(View view) {
    listener.onClick(id);
  }
}
