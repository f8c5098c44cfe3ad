/*
 * Abstract binding base that holds the accept and cancel buttons, their ConstraintLayout and a
 * ButtonPanelViewModel, for a concrete subclass to fill and bind.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import buttonpanel.ButtonPanelViewModel;

public abstract class ButtonPanelBinding extends ViewDataBinding {
    public ButtonPanelViewModel viewModel;

    public final Button acceptButton;
    public final Button cancelButton;
    public final ConstraintLayout panelLayout;

    public ButtonPanelBinding(
            DataBindingComponent root,
            View view,
            Button acceptButton,
            Button cancelButton,
            ConstraintLayout panelLayout
    ) {
        // Registers zero observed fields, so changes inside the view model reach the views only
        // through explicit rebinds.
        super(root, view, 0);

        this.acceptButton = acceptButton;
        this.cancelButton = cancelButton;
        this.panelLayout = panelLayout;
    }
    public static final int EMPTY_ID = 0;
}
