package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import binding.BindingComponent;
import binding.BindingUtil;
import login.LoginViewModel;

public abstract class BottomActionBinding extends BindingUtil {
    public final ConstraintLayout root;
    public final RecyclerView list;
    public final Button confirmButton;
    public final Button cancelButton;
    public final ToggleBinding toggle;
    public final ImageView icon;
    public LoginViewModel actionViewModel;

    /**
     * listView comes before constraintLayout in the arguments, although the root field is declared
     * first. Callers must follow the parameter order.
     */
    public BottomActionBinding(BindingComponent component, View view, RecyclerView listView, ConstraintLayout constraintLayout, Button confirmButton, Button cancelButton, ToggleBinding toggle, ImageView icon) {
        // Reserves three observed-field slots in the base class.
        super(component, view, 3);
        this.list = listView;
        this.root = constraintLayout;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.toggle = toggle;
        this.icon = icon;
    }
}
