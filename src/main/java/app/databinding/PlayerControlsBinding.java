package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

/** The bottom sheet's car control panel (control_item): a page of two command buttons. */
public abstract class PlayerControlsBinding extends ButtonPanelBinding {
    public PlayerControlsBinding(DataBindingComponent root, View view, Button acceptButton, Button cancelButton,
            ConstraintLayout panelLayout) {
        super(root, view, acceptButton, cancelButton, panelLayout);
    }
}
