/*
 * Holds the views of an about screen layout for data binding: a top list, a bottom list and an
 * icon, plus a nullable view model that a subclass binds into them.
 */
package databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import about.AboutViewModel;

public abstract class AboutBinding extends ViewDataBinding {

    public AboutBinding(DataBindingComponent bindingComponent, View root
            , RecyclerView topList
            , RecyclerView bottomList
            , ImageView icon
    ) {
        // The 2 tells the binding base class how many observed fields a subclass may register.
        super(bindingComponent, root, 2);
        this.topList = topList;
        this.bottomList = bottomList;
        this.icon = icon;
    }
    public final RecyclerView topList;
    public final RecyclerView bottomList;
    public final ImageView icon;
    @androidx.annotation.Nullable
    public AboutViewModel m;

}
