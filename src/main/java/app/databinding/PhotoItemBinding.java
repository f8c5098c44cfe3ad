/*
 * Binds one DetailModel, a required inspection photo, to a photo row. Setting the item, a change
 * to its status or uri field, or invalidateAll each set a bit in pendingFlags and request a
 * rebind. executeBindings then refreshes only the views those bits touch: texts, the status marks,
 * or the picture loaded through Glide. A row click comes back through mCallback1 to onAction,
 * which asks the model's engine for a photo.
 */
package app.databinding;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.imageview.ShapeableImageView;
import com.prirotor.app.BR;
import com.prirotor.app.R;
import com.prirotor.app.entity.photo.PhotoView;

import app.messaging.MiscUtils;
import app.messaging.UiUtils;
import app.util.StateField;
import callback.ActionListener;
import callback.ClickListener;
import databinding.DetailItemBinding;
import detail.DetailModel;

/**
 * One required photo of the inspection (photo_item): its name and description, the picture taken
 * (or the empty placeholder), a progress bar while it uploads, a done mark once uploaded and the
 * upload mark while it still waits to be uploaded or failed. A click asks for a photo.
 */
public final class PhotoItemBinding extends DetailItemBinding implements ActionListener {
    // Bits: 0x1 the status field, 0x2 the uri field, 0x4 the item, 0x8 a full rebind.
    public long pendingFlags = -1L;
    /**
     * Built with this binding and id 1; a full rebind installs it as the row's click listener.
     */
    public final ClickListener mCallback1;

    public PhotoItemBinding(View root) {
        // Eight slots with no included layouts; their order must match the casts below.
        this(root, mapBindings(null, root, 8, null, null));
    }

    private PhotoItemBinding(View root, Object[] bindings) {
        super(null, root, (ConstraintLayout) bindings[0], (ImageView) bindings[1], (ImageView) bindings[2],
                (ProgressBar) bindings[3], (TextView) bindings[4], (ImageView) bindings[5],
                (ShapeableImageView) bindings[6], (TextView) bindings[7]);
        this.root.setTag(null);
        this.avatar.setTag(null);
        this.background.setTag(null);
        this.progress.setTag(null);
        this.titleView.setTag(null);
        this.badge.setTag(null);
        this.photo.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        this.mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is part of every mask (0xD, 0xE, 0xC), so one bit redraws the whole row.
            pendingFlags = 0x8L;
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
        // Both ids store into the same field and set 0x4; the notification carries the id that was
        // given.
        if (BR.item == variableId || BR.viewModel == variableId) {
            this.viewModel = (DetailModel) variable;
            synchronized (this) {
                pendingFlags |= 0x4L;
            }
            notifyPropertyChanged(variableId);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is status (0x1) and field 1 is uri (0x2); higher slots and partial notifications
        // are ignored.
        if (fieldId != BR._all || localFieldId > 1) {
            return false;
        }
        synchronized (this) {
            pendingFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    // A click on the row asks for a photo, unless this one is uploading.
    @Override
    public void onAction(int id) {
        DetailModel model = this.viewModel;
        // A missing model or engine leaves the click with no effect.
        if (model != null && model.engine != null && model.status.get() != PhotoView.PhotoStatus.UPLOADING) {
            model.engine.takePhoto(model);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        DetailModel model = this.viewModel;
        PhotoView.PhotoStatus status = null;
        Uri uri = null;
        // 0xD is the status field, a new item or a full rebind.
        if ((dirtyFlags & 0xDL) != 0) {
            StateField<PhotoView.PhotoStatus> statusField = model != null ? model.status : null;
            updateRegistration(0, statusField);
            status = statusField != null ? statusField.get() : null;
        }
        if ((dirtyFlags & 0xEL) != 0) {
            StateField<Uri> uriField = model != null ? model.uri : null;
            updateRegistration(1, uriField);
            uri = uriField != null ? uriField.get() : null;
        }
        // Texts change only with a new item or a full rebind.
        if ((dirtyFlags & 0xCL) != 0) {
            MiscUtils.setTextIfChanged(this.titleView, model != null ? model.name : null);
            MiscUtils.setTextIfChanged(this.subtitleView, model != null ? model.description : null);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.root.setOnClickListener(this.mCallback1);
        }
        if ((dirtyFlags & 0xDL) != 0) {
            // Each mark belongs to certain statuses: UPLOADED shows only the badge, TAKEN or ERROR
            // only the upload mark; with no status, all three are hidden.
            UiUtils.setVisible(this.progress, status == PhotoView.PhotoStatus.UPLOADING);
            UiUtils.setVisible(this.badge, status == PhotoView.PhotoStatus.UPLOADED);
            UiUtils.setVisible(this.avatar, status == PhotoView.PhotoStatus.TAKEN || status == PhotoView.PhotoStatus.ERROR);
        }
        if ((dirtyFlags & 0xEL) != 0) {
            // The placeholder and the photo are shown exclusively, depending on whether a uri
            // exists.
            UiUtils.setVisible(this.background, uri == null);
            UiUtils.setVisible(this.photo, uri != null);
            if (uri != null) {
                // A retaken photo keeps its file, so nothing is cached.
                Glide.with(this.photo).load(uri).centerCrop().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(this.photo);
            } else {
                // Clearing the view cancels its pending load, so a recycled row without a uri
                // shows no earlier photo.
                Glide.with(this.photo).clear(this.photo);
            }
        }
    }

    public static PhotoItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflates photo_item with no binding component.
        return ViewDataBinding.<PhotoItemBinding>inflateInternal(inflater, R.layout.photo_item, root, attachToRoot, null);
    }
}
