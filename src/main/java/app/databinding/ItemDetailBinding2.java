/*
 * Binds an ItemDetailViewModel to a row made of two icons and a title. setVariable stores the
 * model and marks bit 0x1, and invalidateAll marks bit 0x2. executeBindings takes a snapshot of
 * those bits, clears them under the lock and, when either is set, copies the model's icon
 * resources and title into the views. A null model clears all three views, because the nulls are
 * passed on to the helpers.
 */
package app.databinding;

import com.prirotor.app.R;
import com.prirotor.app.BR;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.messaging.MiscUtils;
import app.messaging.UiUtils;
import detail.ItemDetailViewModel;

public final class ItemDetailBinding2 extends ViewDataBinding {
    public ItemDetailViewModel viewModel;
    public long pendingFlags;

    public final ConstraintLayout rootLayout;
    public final ImageView primaryIcon;
    public final TextView titleView;
    public final ImageView secondaryIcon;

    public ItemDetailBinding2(
            DataBindingComponent root,
            View parent,
            ConstraintLayout rootLayout,
            ImageView primaryIcon,
            TextView titleView,
            ImageView secondaryIcon
    ) {
        // Registers zero observed fields, so onFieldChange never has a change to report.
        super(root, parent, 0);

        this.rootLayout = rootLayout;
        this.primaryIcon = primaryIcon;
        this.titleView = titleView;
        this.secondaryIcon = secondaryIcon;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean onFieldChange(int some_id, Object obj, int some_id_1) {
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 makes the next executeBindings refresh all three views.
            pendingFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0;
        }
        ItemDetailViewModel localViewModel = viewModel;

        Integer viewModel$primaryIconRes = null;
        Integer viewModel$secondaryIconRes = null;
        CharSequence viewModel$title = null;

        // If bits are set but the model is null, the three locals stay null and the views below
        // are still updated with those nulls.
        if ((dirtyFlags & 3) != 0 && localViewModel != null) {
            viewModel$primaryIconRes = localViewModel.primaryIconRes;
            viewModel$secondaryIconRes = localViewModel.secondaryIconRes;
            viewModel$title = localViewModel.title;
        }

        if ((dirtyFlags & 3) != 0) {
            // The primary icon gets no tint, while the secondary icon is tinted with R.color.grey.
            UiUtils.setTintedDrawable(primaryIcon, viewModel$primaryIconRes, null);
            MiscUtils.setTextIfChanged(titleView, viewModel$title);
            UiUtils.setTintedDrawable(secondaryIcon, viewModel$secondaryIconRes, R.color.grey);
        }
    }

    public static final int EMPTY_ID = 0;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any other variable id is rejected with false and leaves the flags untouched.
    if (BR.item == variableId) {
      this.viewModel = (ItemDetailViewModel) variable;
      synchronized (this) {
        pendingFlags |= 0x1L;
      }
      notifyPropertyChanged(BR.item);
      requestRebind();
      return true;
    }
    return false;
  }

  public ItemDetailBinding2(DataBindingComponent bindingComponent, View root) {
    // No VIEW_IDS map is given, so all four slots come from the layout's binding tags.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
  }

  private ItemDetailBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order differs from field order: slot 2 is primaryIcon, slot 3 is titleView and slot 1
    // is secondaryIcon.
    this(bindingComponent, root, (ConstraintLayout) bindings[0], (ImageView) bindings[2], (TextView) bindings[3], (ImageView) bindings[1]);
    // The six-argument constructor alone leaves pendingFlags at 0. This path ends with
    // invalidateAll, which sets 2 and requests the first rebind.
    this.pendingFlags = -1L;
    this.rootLayout.setTag(null);
    this.primaryIcon.setTag(null);
    this.titleView.setTag(null);
    this.secondaryIcon.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
