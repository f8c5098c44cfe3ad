/*
 * Binds a HelpViewModel to a swipe-to-refresh screen with two lists, the main items and the recent
 * items, plus a refresh indicator, a refresh action and a clickable thumbnail. setVariable stores
 * the model and sets dirty bit 8, while changes to the observed items LiveData, recent LiveData
 * and refreshing ObservableBoolean reach onFieldChange and set bits 1, 2 and 4. invalidateAll sets
 * bit 16. executeBindings takes and clears those bits, reads the current values, re-registers the
 * observers and pushes to each view only the parts whose bits are set. Clicks on the thumbnail
 * come back through onAction.
 */
package app.databinding;

import com.prirotor.app.R;
import com.prirotor.app.BR;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import app.messaging.UiUtils;
import app.ui.RecyclerBindings;
import app.ui.list.PopupMode;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableBoolean;
import callback.ActionListener;
import callback.ClickListener;
import help.HelpViewModel;
import app.refresh.FragmentHolder;

public final class ListRefreshBinding extends SwipeListBinding implements ActionListener {
    public static final SparseIntArray viewIndexMap;
    /**
     * Built once in the constructor and attached to the thumbnail, routing its clicks to onAction.
     */
    public final ClickListener clickListener;
    /**
     * Reused across binding passes, with only its viewModel reassigned, so the refresh action
     * keeps the same handler object.
     */
    public FragmentHolder listState;
    /**
     * Bit 1 marks items, 2 recent items, 4 refreshing, 8 the view model and 16 a full
     * invalidation. Every view mask includes 8 and 16.
     */
    public long dirtyFlags = -1L;

    @Override
    public final void executeBindings() {
        long j;
        // The flags are copied and zeroed under the lock, so a change that arrives while the views
        // are being updated sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            j = dirtyFlags;
            dirtyFlags = 0;
        }
        HelpViewModel viewModel = listViewModel;
        FragmentHolder listActionHandler;
        List items;
        List recentItems;
        boolean showListContainer;
        boolean showList;
        boolean showListLabel;
        boolean showRecent;
        boolean showRecentLabel;
        boolean refreshing;

        // 31 is the union of all five bits. When none are set, every value falls back to null or
        // false.
        if ((j & 31L) != 0) {
            showRecentLabel = true;
            // 25 is 16 + 8 + 1, so the items are re-read on a full invalidation, a new model or a
            // change to the items LiveData.
            if ((j & 25L) != 0) {
                LiveData itemsLiveData = null;
                if (viewModel != null) {
                    itemsLiveData = viewModel.itemsLiveData;
                }
                // Registers the items LiveData in observer slot 0, so its later changes arrive in
                // onFieldChange with index 0.
                updateLiveDataRegistration(0, itemsLiveData);
                items = itemsLiveData != null ? (List) itemsLiveData.getValue() : null;
                // The container shows for any non-null list, even an empty one, whereas the list
                // and its label need at least one element. For example, an empty list gives a
                // visible container with a hidden recycler and a hidden emptyText, while a null
                // list hides all three.
                showListContainer = items != null;
                int secondItemCount = 0;
                int firstItemCount = items != null ? items.size() : 0;
                if (items != null) {
                    secondItemCount = items.size();
                }
                showList = firstItemCount > 0;
                showListLabel = secondItemCount > 0;
            } else {
                items = null;
                showListContainer = false;
                showList = false;
                showListLabel = false;
            }
            // 26 is 16 + 8 + 2, which covers the recent LiveData in slot 1.
            if ((j & 26L) != 0) {
                LiveData recentLiveData = null;
                if (viewModel != null) {
                    recentLiveData = viewModel.recentLiveData;
                }
                updateLiveDataRegistration(1, recentLiveData);
                recentItems = recentLiveData != null ? (List) recentLiveData.getValue() : null;
                int secondItemCount = 0;
                int firstItemCount = recentItems != null ? recentItems.size() : 0;
                if (recentItems != null) {
                    secondItemCount = recentItems.size();
                }
                showRecent = firstItemCount > 0;
                // showRecentLabel starts as true and is cleared here when the recent list is null
                // or empty.
                if (secondItemCount <= 0) {
                    showRecentLabel = false;
                }
            } else {
                recentItems = null;
                showRecentLabel = false;
                showRecent = false;
            }
            // 24 is 16 + 8, so the refresh handler is rebuilt only when the model changes or on a
            // full invalidation. With no model the handler is null.
            if ((j & 24L) == 0 || viewModel == null) {
                listActionHandler = null;
            } else {
                FragmentHolder existingHolder = listState;
                if(existingHolder == null) {
                    existingHolder = new FragmentHolder(11);
                    listState = existingHolder;
                }
                existingHolder.viewModel = viewModel;
                listActionHandler = existingHolder;
            }
            // 28 is 16 + 8 + 4. The refreshing state sits in slot 2 and reads as false when the
            // model or the observable is missing.
            if ((j & 28L) != 0) {
                ObservableBoolean refreshingState = null;
                if (viewModel != null) {
                    refreshingState = viewModel.refreshingState;
                }
                updateRegistration(2, refreshingState);
                refreshing = refreshingState != null ? refreshingState.get() : false;
            } else {
                refreshing = false;
            }
        } else {
            items = null;
            recentItems = null;
            showListLabel = false;
            refreshing = false;
            showRecent = false;
            showListContainer = false;
            showList = false;
            showRecentLabel = false;
            listActionHandler = null;
        }

        if ((j & 24L) != 0) {
            // Receives null when there is no model.
            UiUtils.setOnRefreshAction(swipeRefresh, listActionHandler);
        }
        if ((j & 28L) != 0) {
            swipeRefresh.setRefreshing(refreshing);
        }
        if ((j & 25L) != 0) {
            UiUtils.setVisible(recyclerView, showList);
            // Both lists go through bindFlexRecyclerItems with the SpanLike mode, and a null list
            // is passed through unchanged.
            RecyclerBindings.bindFlexRecyclerItems(recyclerView, items, null, PopupMode.SpanLike, null);
            UiUtils.setVisible(emptyText, showListLabel);
            UiUtils.setVisible(listContainer, showListContainer);
        }
        // Only invalidateAll sets bit 16, so the click listener is attached on construction and on
        // full invalidations, not on every data change.
        if ((j & 16L) != 0) {
            thumbnail.setOnClickListener(clickListener);
        }
        if ((j & 26L) != 0) {
            UiUtils.setVisible(secondRecycler, showRecent);
            RecyclerBindings.bindFlexRecyclerItems(secondRecycler, recentItems, null, PopupMode.SpanLike, null);
            UiUtils.setVisible(countText, showRecentLabel);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets only bit 16, yet every mask in executeBindings includes 16, so the next pass
            // refreshes everything.
            this.dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final void onAction(int i) {
        HelpViewModel helpViewModel = listViewModel;
        if (helpViewModel != null) {
            helpViewModel.clickEvent.setValue(null);
        }
    }

    @Override
    public final boolean onFieldChange(int i, Object objectValue, int i2) {
        if (i != 0) {
            if (i == 1) {
                return onChangeRecentLiveData(i2);
            }
            if (i == 2 && i2 == 0) {
                synchronized (this) {
                    dirtyFlags |= 4;
                    return true;
                }
            }
            return false;
        }
        return onChangeItemsLiveData(i2);
    }

    /**
     * Reacts only to field id 0 and sets bit 1, which triggers a rebind of the recent list through
     * mask 26.
     */
    public final boolean onChangeRecentLiveData(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Reacts only to field id 0 and sets bit 1, which triggers a rebind of the items list through
     * mask 25.
     */
    public final boolean onChangeItemsLiveData(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 1;
        }
        return true;
    }
    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIndexMap = sparseIntArray;
        // Puts the toolbar container and the toolbar at indices 8 and 9 of the ten-entry array
        // that mapBindings fills.
        sparseIntArray.put(R.id.help_toolbar_container, 8);
        viewIndexMap.put(R.id.help_toolbar, 9);
    }
    public ListRefreshBinding(View view) {
        // Finds all ten views in one walk of the hierarchy before the private constructor hands
        // them out.
        this(view, mapBindings(null, view, 10, null, viewIndexMap));
    }

    // Takes the views found once by mapBindings
    private ListRefreshBinding(View view, Object[] objArr) {
        // Array positions map to the parent's views as follows: 1 swipeRefresh, 5 recyclerView, 4
        // emptyText, 2 listContainer, 3 thumbnail, 7 secondRecycler, 6 countText, and 0 is the
        // root CoordinatorLayout.
        super(null, view, (SwipeRefreshLayout) objArr[1], (RecyclerView) objArr[5], (TextView) objArr[4], (ConstraintLayout) objArr[2], (ImageView) objArr[3], (RecyclerView) objArr[7], (TextView) objArr[6]);
        Toolbar toolbar = (Toolbar) objArr[9];
        AppBarLayout appBarLayout = (AppBarLayout) objArr[8];
        // The tags that mapBindings used to locate the views are cleared once the views are held
        // in fields.
        this.swipeRefresh.setTag((Object) null);
        this.recyclerView.setTag((Object) null);
        this.emptyText.setTag((Object) null);
        this.listContainer.setTag((Object) null);
        this.thumbnail.setTag((Object) null);
        ((CoordinatorLayout) objArr[0]).setTag((Object) null);
        this.secondRecycler.setTag((Object) null);
        this.countText.setTag((Object) null);
        setRootTag(view);
        // Created after the super call because it needs this as its target.
        this.clickListener = new ClickListener(this, 1);
        // Replaces the initial -1 with bit 16, so the first executeBindings runs every branch.
        invalidateAll();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any id other than the view model returns false, so the caller knows the variable is not
    // supported.
    if (BR.viewModel == variableId) {
      this.listViewModel = (HelpViewModel) variable;
      synchronized (this) {
        dirtyFlags |= 0x8L;
      }
      notifyPropertyChanged(BR.viewModel);
      requestRebind();
      return true;
    }
    return false;
  }
}
