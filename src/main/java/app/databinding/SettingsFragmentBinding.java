/*
 * Binds a settings screen to a CarSettingsViewModel. The settings flag shows or hides the root
 * layout, the loading flag drives the refresh spinner, the cars LiveData supplies the title and
 * subtitle, and the car-detail LiveData feeds the included switch item. Pull-to-refresh goes
 * through a reused holder. Each source sets its own dirty bit when it changes. executeBindings
 * takes the bits under the lock, re-reads and re-registers only the affected sources, updates the
 * matching views and then runs the included binding.
 */
package app.databinding;

import com.prirotor.app.R;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.prirotor.app.BR;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.car2.CarDetailView;
import app.car4.CarSettingsViewModel;
import app.holder.FragmentHolder;
import app.messaging.MiscUtils;
import app.messaging.UiUtils;
import app.ui2.ActionButton;

public final class SettingsFragmentBinding extends RefreshListBinding {

  /**
   * Eleven slots. setIncludes says the view in slot 5 contains one include, inflated from
   * settings_toggle_item, whose binding goes into slot 6.
   */
  public static final IncludedLayouts INCLUDE_ITEMS = new IncludedLayouts(11);

  public static final SparseIntArray VIEW_IDS;

  static {
    INCLUDE_ITEMS.setIncludes(5, new String[]{"settings_toggle_item"}, new int[]{6}, new int[]{R.layout.settings_toggle_item});
    // Views that have ids but no expressions get slots 7 to 10, so mapBindings still locates them.
    VIEW_IDS = new SparseIntArray();
    VIEW_IDS.put(R.id.car_settings_toolbar_container, 7);
    VIEW_IDS.put(R.id.car_settings_toolbar, 8);
    VIEW_IDS.put(R.id.car_settings_content, 9);
    VIEW_IDS.put(R.id.car_settings_divider, 10);
  }

  // Reused refresh action, created on first binding.
  public FragmentHolder refreshListener;

  /**
   * Dirty bits: 0x1 settingsState, 0x2 carsLive, 0x4 the included item, 0x8 carDetailLive, 0x10
   * carsLoading, 0x20 the viewModel variable, 0x40 a full invalidate. Every update mask in
   * executeBindings combines one source bit with 0x20 and 0x40. Setting the model or invalidating
   * therefore refreshes every view.
   */
  public long dirtyFlags;

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      // Overwriting any pending bits loses nothing, because 0x40 is part of every update mask.
      dirtyFlags = 64L;
    }
    // The included switch item is invalidated as well, and its own executeBindings runs at the end
    // of this binding's pass.
    includedItem.invalidateAll();
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the included binding also counts, so a caller waiting on hasPendingBindings
    // does not treat the screen as settled early.
    if (includedItem.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the index given to updateRegistration or updateLiveDataRegistration. Only a
    // whole-object change (fieldId 0) sets a bit and returns true, which asks for a rebind.
    // Example: loading turns on, the callback arrives with id 4 and fieldId 0, and 0x10 is set.
    // The next pass enters only the 0x70 branch among the view updates and starts the spinner.
    switch (localFieldId) {
      case 0: {
        ObservableBoolean settingsState = (ObservableBoolean) object;
        return hasModelChanged(fieldId);
      }
      case 1: {
        LiveData carsLive = (LiveData) object;
        return hasTitleChanged(fieldId);
      }
      case 2: {
        SwitchItemBinding toggleItem = (SwitchItemBinding) object;
        return hasToggleChanged(fieldId);
      }
      case 3: {
        LiveData carDetailLive = (LiveData) object;
        return hasRefreshChanged(fieldId);
      }
      case 4: {
        ObservableBoolean carsLoading = (ObservableBoolean) object;
        if (fieldId == 0) {
          synchronized(this) {
            dirtyFlags |= 0x10L;
          }
          return true;
        }
        break;
      }
    }
    return false;
  }

  public final boolean hasToggleChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  public final boolean hasTitleChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  public final boolean hasModelChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  public final boolean hasRefreshChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included binding gets the same owner so that its LiveData registrations can observe too.
    includedItem.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a change that lands mid-pass sets new bits for
      // another pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    CarSettingsViewModel refreshModel = mRefreshModel;
    FragmentHolder refreshModelViewR;
    ActionButton refreshModelCarDetailLiveValue;
    boolean refreshModelCarsLoadingB;
    String refreshModelCarsLiveSubtitle;
    boolean refreshModelSettingsStateB;
    String refreshModelCarsLiveTitle;
    boolean refreshModelCarsLiveTitleNotNull;
    boolean refreshModelCarsLiveSubtitleNotNull;

    // 0x7b is every bit except 0x4, so a change reported only by the included item reads nothing
    // from the model.
    if ((dirtyFlags & 0x7bL) != 0) {
      if ((dirtyFlags & 0x61L) != 0) {
        ObservableBoolean refreshModelSettingsState = null;
        if (refreshModel != null) {
          // read refreshModel.settingsState
          refreshModelSettingsState = refreshModel.settingsState;
        }
        // Registering under id 0 moves the observer to the current settingsState, or drops it when
        // the model or the field is null.
        updateRegistration(0, refreshModelSettingsState);

        if (refreshModelSettingsState != null) {
          refreshModelSettingsStateB = refreshModelSettingsState.get();
        } else {
          // A missing model or a missing flag binds as false, which hides the root layout.
          refreshModelSettingsStateB = false;
        }
      } else {
        refreshModelSettingsStateB = false;
      }
      // The refresh action changes only when the model is set or everything is invalidated.
      if ((dirtyFlags & 0x60L) != 0 && refreshModel != null) {
        refreshModelViewR = refreshListener;
        if (refreshModelViewR == null) {
          // The holder is created on the first pass that has a model and is reused afterwards.
          // Only its value is updated, so the refresh layout is handed the same object each time.
          refreshModelViewR = new FragmentHolder(8);
          refreshListener = refreshModelViewR;
        }
        refreshModelViewR.value = refreshModel;
      } else {
        // With no model, the refresh action passed to the refresh layout is null.
        refreshModelViewR = null;
      }
      if ((dirtyFlags & 0x62L) != 0) {
        LiveData refreshModelCarsLive = null;
        if (refreshModel != null) {
          // read refreshModel.carsLive
          refreshModelCarsLive = refreshModel.carsLive;
        }
        // A LiveData registration observes only once a lifecycle owner has been supplied through
        // setLifecycleOwner.
        updateLiveDataRegistration(1, refreshModelCarsLive);

        CarDetailView refreshModelCarsLiveValue = null;
        if (refreshModelCarsLive != null) {
          // read refreshModel.carsLive.value
          refreshModelCarsLiveValue = (CarDetailView) refreshModelCarsLive.getValue();
        }

        if (refreshModelCarsLiveValue != null) {
          refreshModelCarsLiveTitle = refreshModelCarsLiveValue.getTitle();
          refreshModelCarsLiveSubtitle = refreshModelCarsLiveValue.getSubtitle();
        } else {
          refreshModelCarsLiveSubtitle = null;
          refreshModelCarsLiveTitle = null;
        }
        // Each text view is shown only when its text is non-null. A null LiveData value hides
        // both. A value with a title but a null subtitle shows the title and hides the subtitle.
        refreshModelCarsLiveTitleNotNull = refreshModelCarsLiveTitle != null;
        refreshModelCarsLiveSubtitleNotNull = refreshModelCarsLiveSubtitle != null;
      } else {
        refreshModelCarsLiveSubtitle = null;
        refreshModelCarsLiveTitle = null;
        refreshModelCarsLiveSubtitleNotNull = false;
        refreshModelCarsLiveTitleNotNull = false;
      }
      if ((dirtyFlags & 0x68L) != 0) {
        LiveData refreshModelCarDetailLive = null;
        if (refreshModel != null) {
          // read refreshModel.carDetailLive
          refreshModelCarDetailLive = refreshModel.carDetailLive;
        }
        updateLiveDataRegistration(3, refreshModelCarDetailLive);

        // Before the LiveData holds a value, getValue returns null and the switch item is given
        // null.
        if (refreshModelCarDetailLive != null) {
          // read refreshModel.carDetailLive.value
          refreshModelCarDetailLiveValue = (ActionButton) refreshModelCarDetailLive.getValue();
        } else {
          refreshModelCarDetailLiveValue = null;
        }
      } else {
        refreshModelCarDetailLiveValue = null;
      }
      if ((dirtyFlags & 0x70L) != 0) {
        ObservableBoolean refreshModelCarsLoading = null;
        if (refreshModel != null) {
          // read refreshModel.carsLoading
          refreshModelCarsLoading = refreshModel.carsLoading;
        }
        updateRegistration(4, refreshModelCarsLoading);

        if (refreshModelCarsLoading != null) {
          refreshModelCarsLoadingB = refreshModelCarsLoading.get();
        } else {
          refreshModelCarsLoadingB = false;
        }
      } else {
        refreshModelCarsLoadingB = false;
      }
    } else {
      refreshModelCarsLoadingB = false;
      refreshModelSettingsStateB = false;
      refreshModelCarsLiveSubtitleNotNull = false;
      refreshModelCarsLiveTitleNotNull = false;
      refreshModelViewR = null;
      refreshModelCarDetailLiveValue = null;
      refreshModelCarsLiveSubtitle = null;
      refreshModelCarsLiveTitle = null;
    }
    // Each view update uses the same mask as the read that produced its value, so a default value
    // from a skipped branch is never written to a view.
    if ((dirtyFlags & 0x61L) != 0) {
      UiUtils.setVisible(this.rootLayout, refreshModelSettingsStateB);
    }
    if ((dirtyFlags & 0x60L) != 0) {
      UiUtils.setOnRefreshAction(this.refreshLayout, refreshModelViewR);
    }
    if ((dirtyFlags & 0x70L) != 0) {
      this.refreshLayout.setRefreshing(refreshModelCarsLoadingB);
    }
    if ((dirtyFlags & 0x68L) != 0) {
      this.includedItem.setToggleModel(refreshModelCarDetailLiveValue);
    }
    if ((dirtyFlags & 0x62L) != 0) {
      MiscUtils.setTextIfChanged(this.titleText, refreshModelCarsLiveTitle);
      UiUtils.setVisible(this.titleText, refreshModelCarsLiveTitleNotNull);
      MiscUtils.setTextIfChanged(this.subtitleText, refreshModelCarsLiveSubtitle);
      UiUtils.setVisible(this.subtitleText, refreshModelCarsLiveSubtitleNotNull);
    }
    // The included binding runs last, after setToggleModel has stored its new model, so it binds
    // that value in this same pass.
    executeBindingsOn(includedItem);
  }

  public SettingsFragmentBinding(DataBindingComponent _bindingComponent, @NonNull View _root,
      @NonNull ConstraintLayout rootLayout, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull SwitchItemBinding includedItem, @NonNull TextView titleText,
      @NonNull LinearLayout listLayout, @NonNull TextView subtitleText) {
    // The arguments pass straight through; their order is the parent's, not the order of the
    // slots.
    super(_bindingComponent, _root, rootLayout, refreshLayout, includedItem, titleText,
        listLayout, subtitleText);
  }

  @Override
  public void setViewModel(CarSettingsViewModel viewModel) {
    setVariable(BR.viewModel, viewModel);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only the viewModel variable is known here; other ids return false.
    if (BR.viewModel == variableId) {
      this.mRefreshModel = (CarSettingsViewModel) variable;
      synchronized (this) {
        // 0x20 is part of every update mask, so a new model refreshes every view and re-registers
        // every observable.
        dirtyFlags |= 0x20L;
      }
      notifyPropertyChanged(BR.viewModel);
      requestRebind();
      return true;
    }
    return false;
  }

  public SettingsFragmentBinding(DataBindingComponent bindingComponent, View root) {
    // The count 11 matches the size of INCLUDE_ITEMS and covers the highest slot, 10, in VIEW_IDS.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, INCLUDE_ITEMS, VIEW_IDS));
  }

  private SettingsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot mapping: 0 is the coordinator root, 1 the refresh layout, 2 the root constraint layout,
    // 3 the title, 4 the subtitle, 5 the list container and 6 the included switch-item binding.
    this(bindingComponent, root, (ConstraintLayout) bindings[2], (SwipeRefreshLayout) bindings[1], (SwitchItemBinding) bindings[6], (TextView) bindings[3], (LinearLayout) bindings[5], (TextView) bindings[4]);
    this.dirtyFlags = -1L;
    this.rootLayout.setTag(null);
    this.refreshLayout.setTag(null);
    // Marks the included binding as contained in this one, so a rebind it requests is routed
    // through this binding.
    setContainedBinding(this.includedItem);
    this.titleText.setTag(null);
    this.listLayout.setTag(null);
    this.subtitleText.setTag(null);
    ((CoordinatorLayout) bindings[0]).setTag(null);
    setRootTag(root);
    // The first pass starts with bit 0x40, which passes every mask and so reads every source.
    invalidateAll();
  }
}
