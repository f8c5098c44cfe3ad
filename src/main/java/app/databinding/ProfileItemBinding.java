/*
 * Binds a DefectItem to a list row with an image, an edit button and two lines of text, and routes
 * clicks back to the item's DefectContext. setVariable, also reached through setItem, stores the
 * item and marks bit 0x1, and invalidateAll marks bit 0x2. executeBindings takes a snapshot of the
 * bits and clears them under the lock. The row and the edit button each get a ClickListener, and
 * onAction uses its id to choose between selecting and editing the defect.
 */
package app.databinding;

import com.prirotor.app.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import com.prirotor.app.BR;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import app.messaging.MiscUtils;
import app.messaging.UiUtils;
import callback.ActionListener;
import callback.ClickListener;
import defectlist.DefectItem;
import listeners.DefectContext;
import app.ui.RecyclerBindings;

public final class ProfileItemBinding extends ViewDataBinding implements ActionListener {
    public final ConstraintLayout mboundView0;
    public final ShapeableImageView mboundView1;
    public final ImageButton mboundView2;
    public final TextView mboundView3;
    public final TextView mboundView4;
    /**
     * Bit 0x1 means the item changed. Bit 0x2 means a full rebind, which also attaches the
     * listeners and the edit icon.
     */
    public long pendingFlags;
    public DefectItem viewModel;
    public final ClickListener mCallback1;
    public final ClickListener mCallback2;

    public ProfileItemBinding(View view) {
        // All five slots come from the layout's binding tags, since no ids are looked up.
        this(view, mapBindings(null, view, 5, null, null));
    }

    private ProfileItemBinding(View parent, Object[] bindings) {
        super(null, parent, 0);

        this.pendingFlags = -1;

        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        constraintLayout.setTag(null);
        ShapeableImageView shapeableImageView = (ShapeableImageView) bindings[1];
        this.mboundView1 = shapeableImageView;
        shapeableImageView.setTag(null);
        ImageButton imageButton = (ImageButton) bindings[2];
        this.mboundView2 = imageButton;
        imageButton.setTag(null);
        TextView titleText = (TextView) bindings[3];
        this.mboundView3 = titleText;
        titleText.setTag(null);
        TextView subtitleText = (TextView) bindings[4];
        this.mboundView4 = subtitleText;
        subtitleText.setTag(null);
        setRootTag(parent);
        // Id 1 goes to the row and id 2 to the edit button. onAction tells them apart by these
        // numbers.
        this.mCallback1 = new ClickListener(this, 1);
        this.mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.pendingFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int fieldId, Object object, int sourceId) {
        return false;
    }

    // Click callback; id 1 is the row, id 2 the image button
    @Override
    public final void onAction(int some_id) {
        DefectItem localViewModel;
        // Ids other than 1 and 2 fall through and do nothing, and a null item or context also
        // drops the click.
        if (some_id != 1) {
            if (some_id == 2 && (localViewModel = this.viewModel) != null) {
                DefectContext context = localViewModel.context;
                if (context != null) {
                    context.onDefectEdit(localViewModel);
                    return;
                }
                return;
            }
        } else if ((localViewModel = this.viewModel) != null) {
            DefectContext context2 = localViewModel.context;
            if (context2 != null) {
                context2.onDefectSelected(localViewModel);
                return;
            }
            return;
        }
    }

    // Update
    @Override
    public final void executeBindings() {
        boolean visible;
        long dirtyFlags;
        String subtitle;
        String title;
        Integer placeholderRes;
        String imageUrl;
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            // Clearing under the lock keeps a concurrent setVariable's bit for the next pass.
            this.pendingFlags = 0;
        }
        DefectItem defectItem = this.viewModel;
        // Nonzero when the item changed or a full rebind was requested.
        long changed = 3 & dirtyFlags;
        if (changed != 0) {
            // With a null item the row is still updated: the edit button is hidden and the texts
            // and image are cleared.
            if (defectItem != null) {
                imageUrl = defectItem.imageUrl;
                visible = defectItem.visible;
                title = defectItem.title;
                subtitle = defectItem.subtitle;
                placeholderRes = defectItem.placeholderRes;
            } else {
                visible = false;
                imageUrl = null;
                title = null;
                subtitle = null;
                placeholderRes = null;
            }
        } else {
            visible = false;
            imageUrl = null;
            title = null;
            subtitle = null;
            placeholderRes = null;
        }
        // One-time setup on full invalidation. The listeners and the untinted edit icon don't
        // depend on the item, so a plain setVariable leaves them as they were.
        if ((dirtyFlags & 2) != 0) {
            ConstraintLayout constraintLayout = this.mboundView0;
            constraintLayout.setOnClickListener(this.mCallback1);
            ImageButton imageButton = this.mboundView2;
            imageButton.setOnClickListener(this.mCallback2);
            UiUtils.setTintedDrawable(imageButton, R.drawable.ic_edit, null);
        }
        if (changed != 0) {
            // For example, an item with visible false hides the edit button, while the row stays
            // clickable and still selects the defect.
            UiUtils.setVisible(this.mboundView2, visible);
            // The image is loaded from imageUrl with placeholderRes, and the remaining arguments
            // are the same for every row.
            RecyclerBindings.loadImageIntoView(this.mboundView1, imageUrl, placeholderRes, null, Boolean.TRUE, null);
            MiscUtils.setTextIfChanged(this.mboundView4, subtitle);
            MiscUtils.setTextIfChanged(this.mboundView3, title);
        }
    }

    public static final int EMPTY_ID = 0;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.item == variableId) {
      this.viewModel = (DefectItem) variable;
      synchronized (this) {
        pendingFlags |= 0x1L;
      }
      notifyPropertyChanged(BR.item);
      requestRebind();
      return true;
    }
    return false;
  }

  public DefectItem getItem() {
    return viewModel;
  }

  /** Sets the row's defect and marks it for the next rebind (the adapter rebinds recycled rows). */
  public void setItem(DefectItem item) {
    setVariable(BR.item, item);
  }

  public static ProfileItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Inflates R.layout.defect_item without a DataBindingComponent.
    return ViewDataBinding.<ProfileItemBinding>inflateInternal(inflater, R.layout.defect_item, root, attachToRoot, null);
  }
}
