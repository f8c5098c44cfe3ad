/*
 * Binds the car list screen to a CarDetailViewModel: two recyclers, an empty layout, a swipe
 * refresh, filter and add buttons and an avatar image. Six observables (items, loading, bluetooth
 * state, messages, car, refreshing) each own a dirty bit that onFieldChange sets. executeBindings
 * reads and clears these bits, re-registers and reads only the affected observables, then updates
 * the views that depend on them. The visibility of the lists and of both buttons hinges on the
 * bluetooth state, so executeBindings derives extra bits from it and from whether each list is
 * present.
 */
package app.databinding;

import com.prirotor.app.R;
import com.prirotor.app.BR;
import androidx.lifecycle.LiveData;
import androidx.databinding.ObservableBoolean;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.prirotor.app.entity.rest.CarEditBodyModel;

import java.util.List;

import app.messaging.UiUtils;
import app.callbacks.FragmentHolder;
import app.car.edit.CarDetailViewModel;
import app.car.edit.CarEditAction;
import app.car2.CarDetailView;
import app.listeners.ActionListener;
import app.listeners.ClickListener;
import app.ui.RecyclerBindings;
import app.util.ViewUtilsKt;

public final class CarListBindingImpl extends CarListBinding implements ActionListener {

    /**
     * Ids of the two toolbar views, mapped to slots 8 and 9 so mapBindings finds them; no field
     * refers to them.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Created on the first pass that has a model, then reused, with its target switched to
     * whichever model is current.
     */
    public FragmentHolder fragmentHolder;
    /**
     * Dirty bits: 0x1 items, 0x2 loading, 0x4 bluetooth, 0x8 messages, 0x10 car, 0x20 refreshing,
     * 0x40 view model, 0x80 full rebind. executeBindings adds 0x100 or 0x200 for bluetooth on or
     * off, 0x400 or 0x800 for messages absent or present, and 0x1000 or 0x2000 for items absent or
     * present.
     */
    public long mDirtyFlags = -1L;
    /**
     * b1 (id 2) goes on filterButton, b2 (id 3) on addButton and b3 (id 1) on avatarImage.
     */
    public final ClickListener b2;
    public final ClickListener b3;
    public final ClickListener b1;

    static {
        sViewsWithIds.put(R.id.car_detail_toolbar_container, 8);
        sViewsWithIds.put(R.id.car_detail_toolbar, 9);
    }

    public CarListBindingImpl(final View view) {
        this(view, mapBindings(null, view, 10, null, sViewsWithIds));
    }

    private CarListBindingImpl(final View view, final Object[] bindings) {
        // Slot order: 0 is the root, 1 the swipe refresh, 2 the empty layout, 3 the avatar, 4 the
        // reservation recycler, 5 the car recycler, 6 the filter button and 7 the add button.
        super(null, view, (RecyclerView) bindings[5], (ConstraintLayout) bindings[2], (Button) bindings[6],
                (RecyclerView) bindings[4], (SwipeRefreshLayout) bindings[1], (Button) bindings[7],
                (ShapeableImageView) bindings[3]);
        this.carRecycler.setTag(null);
        this.emptyLayout.setTag(null);
        this.filterButton.setTag(null);
        this.reservationRecycler.setTag(null);
        this.swipeRefresh.setTag(null);
        this.addButton.setTag(null);
        this.avatarImage.setTag(null);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        this.setRootTag(view);
        this.b2 = new ClickListener(this, 3);
        this.b3 = new ClickListener(this, 1);
        this.b1 = new ClickListener(this, 2);
        // This runs last, so b1 to b3 exist when the first pass attaches them.
        this.invalidateAll();
    }

    /**
     * Id 1 (avatar) posts the current car to navigateBack, and is skipped when no car is loaded.
     * Id 2 (filter) sets bluetoothOn true. Id 3 (add) clears showSuccess, sets bluetoothOn false,
     * and hands the car id and a duplicate of the edit body to ifNotNull together with a
     * CarEditAction bound to the model. Without a model nothing happens.
     */
    @Override
    public final void onClick(final int n) {
        if (n != 1) {
            if (n != 2) {
                if (n == 3) {
                    final CarDetailViewModel model = this.model;
                    if (model != null) {
                        model.getShowSuccess().setValue(null);
                        model.getBluetoothOn().set(false);
                        final Long carId = model.getCarId().get();
                        final CarEditBodyModel carEditBodyModel = (CarEditBodyModel) model.getEditBody().get();
                        ViewUtilsKt.ifNotNull(carId, carEditBodyModel != null ? carEditBodyModel.duplicate() : null, new CarEditAction(model, 1));
                        return;
                    }
                }
            }
            else {
                final CarDetailViewModel model2 = this.model;
                if (model2 != null) {
                    model2.getBluetoothOn().set(true);
                    return;
                }
            }
        }
        else {
            final CarDetailViewModel model3 = this.model;
            if (model3 != null) {
                final CarDetailView carDetailView = (CarDetailView) model3.getCarLiveData().getValue();
                if (carDetailView != null) {
                    model3.getNavigateBack().setValue(carDetailView);
                }
            }
        }
    }

    @Override
    public final void executeBindings() {
        long mDirtyFlags;
        // The derived bits below are ORed only into this local copy, so they never carry over into
        // the next pass.
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final CarDetailViewModel model = this.model;
        List items;
        boolean hasItems;
        boolean loading;
        boolean bluetoothOn;
        boolean bluetoothOff;
        List messages;
        boolean hasMessages;
        FragmentHolder refreshListener;
        LiveData carLiveData;
        CarDetailView car;
        boolean refreshing;
        Integer carImageRes;
        boolean notRefreshing;
        String carImageUrl;
        ObservableBoolean bluetoothState;
        // 0xFF covers every bit that a listener, setVariable or invalidateAll can set. Each block
        // below tests its own mask, and each of those masks contains 0x40 and 0x80.
        if ((mDirtyFlags & 0xFFL) != 0L) {
            // The items recycler's visibility needs both the list and the bluetooth state, so 0xC5
            // includes bit 0x4 as well as 0x1.
            final long itemsFlags = mDirtyFlags & 0xC5L;
            if (itemsFlags != 0L) {
                LiveData itemsLiveData;
                if (model != null) {
                    itemsLiveData = model.getItemsLiveData();
                }
                else {
                    itemsLiveData = null;
                }
                this.updateLiveDataRegistration(0, itemsLiveData);
                if (itemsLiveData != null) {
                    items = (List) itemsLiveData.getValue();
                }
                else {
                    items = null;
                }
                hasItems = items != null;
                if (itemsFlags != 0L) {
                    // Records whether the list is present (0x2000) or absent (0x1000) for the
                    // bluetooth read further down.
                    mDirtyFlags |= hasItems ? 8192L : 4096L;
                }
            }
            else {
                items = null;
                hasItems = false;
            }
            if ((mDirtyFlags & 0xC2L) != 0L) {
                ObservableBoolean loadingState;
                if (model != null) {
                    loadingState = model.getLoadingState();
                }
                else {
                    loadingState = null;
                }
                this.updateRegistration(1, loadingState);
                if (loadingState != null) {
                    loading = loadingState.get();
                }
                else {
                    loading = false;
                }
            }
            else {
                loading = false;
            }
            // 0xD4 matches a change in bluetooth or in the car; the filter button depends on both.
            final long bluetoothFlags = mDirtyFlags & 0xD4L;
            if (bluetoothFlags != 0L) {
                if (model != null) {
                    bluetoothState = model.getBluetoothOn();
                }
                else {
                    bluetoothState = null;
                }
                this.updateRegistration(2, bluetoothState);
                if (bluetoothState != null) {
                    bluetoothOn = bluetoothState.get();
                }
                else {
                    bluetoothOn = false;
                }
                bluetoothOff = !bluetoothOn;
                // Bit 0x200 (bluetooth off) later makes the car be read for the filter button.
                if (bluetoothFlags != 0L) {
                    if (!bluetoothOn) {
                        mDirtyFlags |= 0x200L;
                    }
                    else {
                        mDirtyFlags |= 0x100L;
                    }
                }
            }
            else {
                bluetoothState = null;
                bluetoothOn = false;
                bluetoothOff = false;
            }
            final long messagesFlags = mDirtyFlags & 0xCCL;
            if (messagesFlags != 0L) {
                LiveData messagesLiveData;
                if (model != null) {
                    messagesLiveData = model.getMessages();
                }
                else {
                    messagesLiveData = null;
                }
                this.updateLiveDataRegistration(3, messagesLiveData);
                if (messagesLiveData != null) {
                    messages = (List) messagesLiveData.getValue();
                }
                else {
                    messages = null;
                }
                hasMessages = messages != null;
                if (messagesFlags != 0L) {
                    if (hasMessages) {
                        mDirtyFlags |= 0x800L;
                    }
                    else {
                        mDirtyFlags |= 0x400L;
                    }
                }
            }
            else {
                messages = null;
                hasMessages = false;
            }
            // A refresh listener is built only when there is a model; otherwise null is passed to
            // setOnRefreshAction below.
            if ((mDirtyFlags & 0xC0L) != 0L && model != null) {
                refreshListener = this.fragmentHolder;
                if (refreshListener == null) {
                    refreshListener = new FragmentHolder(7);
                    this.fragmentHolder = refreshListener;
                }
                refreshListener.target = model;
            }
            else {
                refreshListener = null;
            }
            if ((mDirtyFlags & 0xD0L) != 0L) {
                if (model != null) {
                    carLiveData = model.getCarLiveData();
                }
                else {
                    carLiveData = null;
                }
                this.updateLiveDataRegistration(4, carLiveData);
                if (carLiveData != null) {
                    car = (CarDetailView) carLiveData.getValue();
                }
                else {
                    car = null;
                }
                // The avatar uses the car's image URL and its fallback image id; without a car
                // both stay null.
                if (car != null) {
                    carImageUrl = car.getImageUrl();
                    carImageRes = car.getFallbackImageId();
                }
                else {
                    carImageRes = null;
                    carImageUrl = null;
                }
            }
            else {
                carImageRes = null;
                carLiveData = null;
                car = null;
                carImageUrl = null;
            }
            if ((mDirtyFlags & 0xE0L) != 0L) {
                ObservableBoolean refreshingState;
                if (model != null) {
                    refreshingState = model.getRefreshing();
                }
                else {
                    refreshingState = null;
                }
                this.updateRegistration(5, refreshingState);
                if (refreshingState != null) {
                    refreshing = refreshingState.get();
                }
                else {
                    refreshing = false;
                }
                // The add button is enabled only while the list is not refreshing.
                notRefreshing = !refreshing;
            }
            else {
                refreshing = false;
                notRefreshing = false;
            }
        }
        else {
            refreshing = false;
            notRefreshing = false;
            items = null;
            hasItems = false;
            bluetoothOn = false;
            loading = false;
            messages = null;
            refreshListener = null;
            carLiveData = null;
            car = null;
            bluetoothState = null;
            hasMessages = false;
            bluetoothOff = false;
            carImageUrl = null;
            carImageRes = null;
        }
        // The bluetooth state is also needed when either list has content.
        if ((mDirtyFlags & 0x2800L) != 0L) {
            // When only a list changed, the bluetooth block above was skipped because 0xD4 did not
            // match. The list's visibility still needs the current state, so it is read and
            // registered here.
            if (model != null) {
                bluetoothState = model.getBluetoothOn();
            }
            this.updateRegistration(2, bluetoothState);
            if (bluetoothState != null) {
                bluetoothOn = bluetoothState.get();
            }
            if ((mDirtyFlags & 0x800L) != 0L) {
                bluetoothOff = !bluetoothOn;
                if ((mDirtyFlags & 0xD4L) != 0L) {
                    if (!bluetoothOn) {
                        mDirtyFlags |= 0x200L;
                    }
                    else {
                        mDirtyFlags |= 0x100L;
                    }
                }
            }
        }
        final long messagesFlags = mDirtyFlags & 0xCCL;
        // Example: messages present and bluetooth off give true, so the reservation recycler
        // shows. With bluetooth on, or with no messages, it hides.
        final boolean messagesVisible = messagesFlags != 0L && hasMessages ? bluetoothOff : false;
        final long itemsFlags = mDirtyFlags & 0xC5L;
        // This is the mirror case: the car recycler shows only when items are present and
        // bluetooth is on.
        final boolean itemsVisible = itemsFlags != 0L && hasItems ? bluetoothOn : false;
        boolean filterVisible;
        // The car is fetched again because its earlier block ran only under 0xD0. With bluetooth
        // off, the filter's visibility becomes the car's canEdit value.
        if ((mDirtyFlags & 0x200L) != 0L) {
            if (model != null) {
                carLiveData = model.getCarLiveData();
            }
            this.updateLiveDataRegistration(4, carLiveData);
            if (carLiveData != null) {
                car = (CarDetailView) carLiveData.getValue();
            }
            if (car != null) {
                filterVisible = car.getCanEdit();
            }
            else {
                filterVisible = false;
            }
        }
        else {
            filterVisible = false;
        }
        final long filterFlags = mDirtyFlags & 0xD4L;
        // Example: bluetooth off and a car with canEdit true leave filterVisible true; bluetooth
        // on forces false. The button itself is updated only when filterFlags is set.
        if (filterFlags == 0L || !bluetoothOff) {
            filterVisible = false;
        }
        if (itemsFlags != 0L) {
            UiUtils.setVisible(this.carRecycler, itemsVisible);
        }
        // The list itself, null included, is rebound whenever the items or the model change; its
        // visibility is set separately above.
        if ((0xC1L & mDirtyFlags) != 0L) {
            RecyclerBindings.bindGridRecyclerItems(this.carRecycler, items);
        }
        if ((mDirtyFlags & 0xC2L) != 0L) {
            // The empty layout is visible exactly while loadingState is true.
            UiUtils.setVisible(this.emptyLayout, loading);
        }
        // Click listeners are attached only on a full rebind, not when the model changes.
        if ((0x80L & mDirtyFlags) != 0L) {
            this.filterButton.setOnClickListener(this.b1);
            this.addButton.setOnClickListener(this.b2);
            this.avatarImage.setOnClickListener(this.b3);
        }
        if (filterFlags != 0L) {
            UiUtils.setVisible(this.filterButton, filterVisible);
        }
        if (messagesFlags != 0L) {
            UiUtils.setVisible(this.reservationRecycler, messagesVisible);
        }
        if ((0xC8L & mDirtyFlags) != 0L) {
            RecyclerBindings.bindGridRecyclerItems(this.reservationRecycler, messages);
        }
        if ((mDirtyFlags & 0xC0L) != 0L) {
            UiUtils.setOnRefreshAction(this.swipeRefresh, refreshListener);
        }
        if ((mDirtyFlags & 0xE0L) != 0L) {
            this.swipeRefresh.setRefreshing(refreshing);
            this.addButton.setEnabled(notRefreshing);
        }
        if ((0xC4L & mDirtyFlags) != 0L) {
            // The add button shows only while bluetooth is on; with no model or no state it is
            // hidden.
            UiUtils.setVisible(this.addButton, bluetoothOn);
        }
        if ((mDirtyFlags & 0xD0L) != 0L) {
            // Passes the car's image URL and its fallback image id, both null when no car is
            // loaded.
            RecyclerBindings.loadImageIntoView(this.avatarImage, carImageUrl, null, carImageRes, null, Boolean.TRUE);
        }
    }

    /**
     * There are no included layouts here, so only this binding's own bits count.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns 0x80, which is part of each observable's mask and of the listener check, so
            // the next pass rebinds every view and reattaches the click listeners.
            this.mDirtyFlags = 128L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Local ids match the updateRegistration slots: 0 items, 1 loading, 2 bluetooth, 3
        // messages, 4 car, 5 refreshing. Each sets its bit only when field id 0, the whole value,
        // changed.
        switch (localFieldId) {
            default: {
                return false;
            }
            case 5: {
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x20L;
                        return true;
                    }
                }
                return false;
            }
            case 4: {
                return this.onChangeViewModelCarLiveData(fieldId);
            }
            case 3: {
                return this.onChangeViewModelMessages(fieldId);
            }
            case 2: {
                return this.onChangeViewModelBluetoothOn(fieldId);
            }
            case 1: {
                return this.onChangeViewModelLoadingState(fieldId);
            }
            case 0: {
                return this.onChangeViewModelItemsLiveData(fieldId);
            }
        }
    }

    public final boolean onChangeViewModelItemsLiveData(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelCarLiveData(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelBluetoothOn(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelMessages(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelLoadingState(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

  /**
   * Routes through setVariable, so a view model set from code takes the same dirty-bit and rebind
   * path as one set by the layout.
   */
  @Override
  public void setViewModel(CarDetailViewModel viewModel) {
    setVariable(BR.viewModel, viewModel);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The new model sets 0x40, which is part of each observable's mask, so all six are re-read and
    // re-registered against it. Other variable ids return false.
    if (BR.viewModel == variableId) {
      this.model = (CarDetailViewModel) variable;
      synchronized (this) {
        mDirtyFlags |= 0x40L;
      }
      notifyPropertyChanged(BR.viewModel);
      requestRebind();
      return true;
    }
    return false;
  }
}
