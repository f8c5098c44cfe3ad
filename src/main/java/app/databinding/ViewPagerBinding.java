/*
 * Base binding for a screen made of a single ViewPager2 and the GalleryViewModel that a subclass
 * binds to it, with one observable-field slot.
 */
package app.databinding;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.gallery.args.GalleryViewModel;

public abstract class ViewPagerBinding extends ViewDataBinding {
    public GalleryViewModel pagerViewModel;

    public final ViewPager2 pager;

    public ViewPagerBinding(DataBindingComponent component, View view, ViewPager2 viewPager2) {
        super(component, view, 1);
        this.pager = viewPager2;
    }
}
