/*
 * Binds a GalleryViewModel's gallery to a ViewPager2 of image pages. setVariable stores the view
 * model, and onFieldChange marks its state field as changed. executeBindings then copies the
 * gallery's image URLs into the pager's ImageUrlAdapter. Changes are kept as bits in pendingFlags
 * under the binding's lock, and each executeBindings pass consumes them.
 */
package databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.prirotor.app.BR;
import com.prirotor.app.entity.gallery.GalleryModel;

import java.util.ArrayList;

import app.databinding.ViewPagerBinding;
import app.gallery.args.GalleryViewModel;
import app.ui.list.ImageUrlAdapter;
import observable.ObservableField;

/** A defect's gallery (gallery_fragment): its images, one page each (gallery_item). */
public final class GalleryFragmentBinding extends ViewPagerBinding {
    // Bits: 0x1 the gallery field, 0x2 the view model, 0x4 a full rebind.
    public long pendingFlags = -1L;

    public GalleryFragmentBinding(DataBindingComponent component, View root) {
        // Two views are mapped: index 0 is the root CoordinatorLayout and index 1 is the pager.
        this(component, root, mapBindings(component, root, 2, null, null));
    }

    private GalleryFragmentBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, (ViewPager2) bindings[1]);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        this.pager.setTag(null);
        setRootTag(root);
        // This queues a first pass with the full-rebind bit, so the pager gets an adapter even
        // before a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            this.pagerViewModel = (GalleryViewModel) variable;
            synchronized (this) {
                pendingFlags |= 0x2L;
            }
            notifyPropertyChanged(BR.viewModel);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the state field registered in executeBindings, counts, and only for a
        // whole-object change.
        if (localFieldId != 0 || fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            pendingFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            // The flags are cleared before the model is read, so a change arriving during this
            // pass schedules another one.
            pendingFlags = 0;
        }
        GalleryViewModel model = this.pagerViewModel;
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<GalleryModel> field = model != null ? model.getStateHolder() : null;
            // Slot 0 is re-pointed at the current view model's field, or released when there is
            // none.
            updateRegistration(0, field);
            GalleryModel gallery = field != null ? field.get() : null;
            ImageUrlAdapter adapter;
            // An existing ImageUrlAdapter is reused; a new one is attached only the first time.
            if (this.pager.getAdapter() instanceof ImageUrlAdapter) {
                adapter = (ImageUrlAdapter) this.pager.getAdapter();
            } else {
                adapter = new ImageUrlAdapter();
                this.pager.setAdapter(adapter);
            }
            // The URLs are copied into a new list; a null gallery passes null items.
            adapter.setItems(gallery != null ? new ArrayList<>(gallery.getImageUrls()) : null);
            adapter.notifyDataSetChanged();
        }
    }
}
