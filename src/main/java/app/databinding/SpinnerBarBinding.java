package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import databinding.SpinnerHeaderBinding;

/** The private mode prompt (private_mode_prompt): a title, a close button and the period spinner. */
public abstract class SpinnerBarBinding extends SpinnerHeaderBinding {
    public SpinnerBarBinding(DataBindingComponent bindingComponent, View rootView, ConstraintLayout root,
            Spinner spinner, TextView titleView, ImageButton closeButton) {
        super(bindingComponent, rootView, root, spinner, titleView, closeButton);
    }
}
