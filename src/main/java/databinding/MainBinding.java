/*
 * Holds the views of the main activity layout: a coordinator, a drawer layout, a navigation view
 * and the binding of an included loading layout. It also holds a nullable MainActivity for
 * subclasses to bind.
 */
package databinding;

import app.databinding.ToggleBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.prirotor.app.app.MainActivity;

public abstract class MainBinding extends ViewDataBinding {

    public MainBinding(DataBindingComponent bindingComponent, View root
            , CoordinatorLayout coordinator
            , DrawerLayout drawerLayout
            , ToggleBinding loadingView
            , NavigationView navigationView
    ) {
        // Reserves two observed-field slots; MainBindingImpl uses slot 0 for the included loading
        // binding and slot 1 for the activity's loading state.
        super(bindingComponent, root, 2);
        this.coordinator = coordinator;
        this.drawerLayout = drawerLayout;
        this.loadingView = loadingView;
        this.navigationView = navigationView;
    }
    public final CoordinatorLayout coordinator;
    public final DrawerLayout drawerLayout;
    public final ToggleBinding loadingView;
    public final NavigationView navigationView;

    @androidx.annotation.Nullable
    public MainActivity mActivity;

    public static final int FLAG_COUNT = 0;

}
