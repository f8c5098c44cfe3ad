/*
 * Abstract binding base that only stores a form's views and the TalveVanViewModel it is bound to,
 * with no rebinding logic of its own.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

import app.talvevan.TalveVanViewModel;

/**
 * Abstract binding for a form bound to TalveVanViewModel: three dropdowns, a text input, two
 * buttons and a nested loadingBinding.
 */
public abstract class LoginFormBinding2 extends ViewDataBinding {
    public TalveVanViewModel viewModel;

    public final Button primaryButton;
    public final AutoCompleteTextView firstDropdown;
    public final TextInputLayout firstInputLayout;
    public final Button secondaryButton;
    public final AutoCompleteTextView secondDropdown;
     /**
      * A nested binding for the loading state, kept as its own ViewDataBinding rather than as a
      * plain view.
      */
     public final ToggleBinding loadingBinding;
    public final EditText textInput;
    public final AutoCompleteTextView thirdDropdown;
    public final ConstraintLayout rootLayout;

    public LoginFormBinding2(
            DataBindingComponent root,
            View parent,
            ConstraintLayout rootLayout,
            Button primaryButton,
            AutoCompleteTextView firstDropdown,
            TextInputLayout firstInputLayout,
            Button secondaryButton,
            AutoCompleteTextView secondDropdown,
            ToggleBinding loadingBinding,
            EditText textInput,
            AutoCompleteTextView thirdDropdown
    ) {
        // Reserves eleven observed-field slots in ViewDataBinding for a concrete subclass to track
        // through onFieldChange.
        super(root, parent, 11);

        // Each parameter goes into the field of the same name. Callers must follow the
        // constructor's order, which starts with rootLayout and differs from the order of the
        // field declarations.
        this.rootLayout = rootLayout;
        this.primaryButton = primaryButton;
        this.firstDropdown = firstDropdown;
        this.firstInputLayout = firstInputLayout;
        this.secondaryButton = secondaryButton;
        this.secondDropdown = secondDropdown;
        this.loadingBinding = loadingBinding;
        this.textInput = textInput;
        this.thirdDropdown = thirdDropdown;
    }
}
