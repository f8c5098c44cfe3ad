/*
 * Holds the views of a login-style screen with a list, two buttons, a loading toggle and an image,
 * plus the LoginViewModel that screen binds.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import login.LoginViewModel;

public abstract class BottomActionBinding extends ViewDataBinding {
    public final ConstraintLayout container;
    public final RecyclerView recyclerView;
    public final Button demoButton;
    public final Button loginButton;
    public final ToggleBinding loading;
    public final ImageView image;
    /**
     * Not set by the constructor, so it stays null until it is assigned.
     */
    public LoginViewModel viewModel;

    /**
     * Fields are filled by position rather than by parameter name: confirmButton is stored as
     * demoButton and cancelButton as loginButton. The 3 is the number of observable-field slots
     * that ViewDataBinding reserves for this layout.
     */
    public BottomActionBinding(DataBindingComponent component, View view, RecyclerView listView, ConstraintLayout constraintLayout, Button confirmButton, Button cancelButton, ToggleBinding toggle, ImageView icon) {
        super(component, view, 3);
        this.recyclerView = listView;
        this.container = constraintLayout;
        this.demoButton = confirmButton;
        this.loginButton = cancelButton;
        this.loading = toggle;
        this.image = icon;
    }
}
