/*
 * Binds an AboutViewModel to the about screen. Its topItems and bottomItems LiveData fill the two
 * lists, and a click on the icon posts to backEvent. Pending work is tracked as bits in
 * pendingFlags: 0x1 and 0x2 mark a change in the top and bottom LiveData, 0x4 a new view model and
 * 0x8 a full refresh. setVariable, onFieldChange and invalidateAll only set bits and request a
 * rebind. executeBindings later takes and clears the bits under the same lock and refreshes only
 * the views whose bits were set.
 */
package databinding;

import com.prirotor.app.R;
import com.prirotor.app.BR;
import androidx.lifecycle.LiveData;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import about.AboutViewModel;
import app.messaging.UiUtils;
import callback.ActionListener;
import callback.ClickListener;
import app.ui.list.PopupMode;
import app.ui.RecyclerBindings;

public final class AboutBindingImpl extends AboutBinding implements ActionListener {

    /**
     * Maps the layout ids of views that carry no binding expression to their slots in the 8-entry
     * array that mapBindings fills.
     */
    public static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.about_content, 6);
        viewIdMap.put(R.id.about_footer, 7);
        viewIdMap.put(R.id.about_toolbar, 5);
        viewIdMap.put(R.id.about_toolbar_container, 4);
    }

    public AboutBindingImpl(View root) {
        this(root, mapBindings(null, root, 8, null, viewIdMap));
    }

    // Receives the views of a single mapping pass over the layout
    private AboutBindingImpl(View root, Object[] bindings) {
        // The layout's slot order differs from the field order: bindings[3] becomes the top list
        // and bindings[1] the bottom list.
        super(null, root, (RecyclerView) bindings[3]
                , (RecyclerView) bindings[1]
                , (ImageView) bindings[2]
        );
        ConstraintLayout firstLayout = (ConstraintLayout) bindings[6];
        ConstraintLayout secondLayout = (ConstraintLayout) bindings[7];
        Toolbar toolbar = (Toolbar) bindings[5];
        AppBarLayout appBar = (AppBarLayout) bindings[4];
        // Clears the binding tags that mapBindings read, so the views no longer carry them once
        // the binding is built.
        this.topList.setTag(null);
        this.bottomList.setTag(null);
        this.icon.setTag(null);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        // Links the root view to this binding.
        setRootTag(root);
        // Id 1 is what onAction receives when the icon is clicked.
        clickListener = new ClickListener(this, 1);
        // Narrows pendingFlags to 0x8, so the first executeBindings binds every view.
        invalidateAll();
    }

    /**
     * Starts at -1 so every bit counts as dirty until invalidateAll narrows it in the constructor.
     */
    public long pendingFlags = -1L;

    @Override
    public final void onAction(int id) {
        // Copies m to a local so the null check and the call use the same object; with no view
        // model the click does nothing.
        AboutViewModel vm = m;
        if (vm != null) {
            vm.backEvent.setValue(null);
        }
    }

    public final ClickListener clickListener;

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags == 0) return false;
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            pendingFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Local id 0 is the top LiveData and 1 the bottom LiveData; only a fieldId of 0 counts as a
     * change, and returning true asks for a rebind.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                LiveData topItems = (LiveData) object;
                return onModelFlagChanged(fieldId);
            }
            case 1: {
                LiveData listItems = (LiveData) object;
                if (fieldId != 0) return false;
                synchronized (this) {
                    pendingFlags |= 0x2;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the top list dirty with 0x1.
     */
    public final boolean onModelFlagChanged(int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            pendingFlags |= 0x1;
        }
        return true;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        List listItems = null;
        AboutViewModel m = this.m;
        List items = null;
        boolean gotListItems = false;
        // 0xd is 0x1|0x4|0x8 and 0xe is 0x2|0x4|0x8, so a change in one LiveData rereads only that
        // one, while a new view model or a full refresh rereads both. Example: bottomItems emits,
        // pendingFlags becomes 0x2, 0x2 & 0xd is 0 and 0x2 & 0xe is not, so only the bottom list
        // is rebound.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                LiveData mItems = m != null ? m.topItems : null;
                // Moves the observer in slot 0 to the current LiveData, or drops it when the view
                // model or its topItems is null.
                updateLiveDataRegistration(0, mItems);
                items = mItems != null ? (List) mItems.getValue() : null;
            }
            if ((dirtyFlags & 0xeL) != 0) {
                LiveData bottomItems = m != null ? m.bottomItems : null;
                updateLiveDataRegistration(1, bottomItems);
                listItems = bottomItems != null ? (List) bottomItems.getValue() : null;
                // A null or empty list gives a count of 0, so gotListItems is false and the bottom
                // list is hidden.
                int count = listItems != null ? listItems.size() : 0;
                gotListItems = count > 0;
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            RecyclerBindings.bindRecyclerItemsDiffing(this.topList, items);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            UiUtils.setVisible(this.bottomList, gotListItems);
            RecyclerBindings.bindFlexRecyclerItems(this.bottomList, listItems, null, PopupMode.SpanLikeCenter, null);
        }
        // The click listener is attached only on a full refresh.
        if ((dirtyFlags & 0x8L) != 0) {
            this.icon.setOnClickListener(clickListener);
        }
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only BR.viewModel is accepted; other ids return false. Bit 0x4 makes both lists reread from
    // the new model.
    if (BR.viewModel == variableId) {
      this.m = (AboutViewModel) variable;
      synchronized (this) {
        pendingFlags |= 0x4L;
      }
      notifyPropertyChanged(BR.viewModel);
      requestRebind();
      return true;
    }
    return false;
  }
}
