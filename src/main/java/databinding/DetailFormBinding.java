/*
 * Holds the views of a detail form: a text input, submit, cancel and reset buttons, a root
 * container and the binding of an included loading layout. It also holds a nullable
 * DetailViewModel for subclasses to bind.
 */
package databinding;

import app.databinding.ToggleBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.navigation.DetailViewModel;

public abstract class DetailFormBinding extends ViewDataBinding {

    public DetailFormBinding(DataBindingComponent bindingComponent, View rootView
            , EditText input
            , Button submitButton
            , ConstraintLayout root
            , ToggleBinding loadingView
            , Button cancelButton
            , Button resetButton
    ) {
        // Reserves four observed-field slots that a subclass can register through the binding base
        // class.
        super(bindingComponent, rootView, 4);
        this.input = input;
        this.submitButton = submitButton;
        this.root = root;
        // loadingView is a binding rather than a view, so updates inside it run through that
        // included binding.
        this.loadingView = loadingView;
        this.cancelButton = cancelButton;
        this.resetButton = resetButton;
    }
    public final EditText input;
    public final Button submitButton;
    public final ConstraintLayout root;
    public final ToggleBinding loadingView;
    public final Button cancelButton;
    public final Button resetButton;
    @androidx.annotation.Nullable
    public DetailViewModel model;

}
