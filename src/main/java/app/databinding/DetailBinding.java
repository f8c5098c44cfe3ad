/*
 * Holds the views of a detail screen, made up of several lists with titles, lock and unlock
 * buttons, submit and action buttons, two loading toggles and a message text, along with the
 * PhotoViewModel they show. Its fields are assigned by position from differently named constructor
 * parameters, so matching a field to a view means following the constructor rather than the names.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.inspect.PhotoViewModel;

public abstract class DetailBinding extends ViewDataBinding {
    /**
     * Not set by the constructor, so it stays null until it is assigned.
     */
    public PhotoViewModel viewModel;
    public final RecyclerView detailList;
    public final TextView detailPlaceholder;
    public final ConstraintLayout contentLayout;
    public final RecyclerView optionList;
    public final TextView optionTitle;
    public final ToggleBinding sendLoading;
    public final Button lockButton;
    public final FrameLayout lockPanel;
    public final RecyclerView photoList;
    public final TextView photoTitle;
    public final Button actionButton;
    public final ToggleBinding actionLoading;
    public final RecyclerView summaryList;
    public final TextView summaryTitle;
    public final TextView messageText;
    public final Button submitButton;
    public final Button unlockButton;

    /**
     * ViewDataBinding reserves 15 observable-field slots for this layout.
     */
    public DetailBinding(DataBindingComponent component, View view, RecyclerView detailList, TextView detailTitle, ConstraintLayout headerLayout, RecyclerView menuList, TextView menuTitle, ToggleBinding menuToggle, Button menuButton, FrameLayout stackGroup, RecyclerView shopStackList, TextView shopStackTitle, Button shopStackButton, ToggleBinding shopStackToggle, RecyclerView attrsList, TextView attrsTitle, TextView attrsSubtitle, Button viewGuideButton, Button confirmButton) {
        super(component, view, 15);
        // The names do not line up across this mapping: detailList fills optionList, while
        // menuList fills detailList and menuTitle fills detailPlaceholder. Likewise the shopStack
        // views become the photo and action views, the attrs views become the summary and message
        // views, and viewGuideButton and confirmButton become submitButton and unlockButton.
        this.optionList = detailList;
        this.optionTitle = detailTitle;
        this.contentLayout = headerLayout;
        this.detailList = menuList;
        this.detailPlaceholder = menuTitle;
        this.sendLoading = menuToggle;
        this.lockButton = menuButton;
        this.lockPanel = stackGroup;
        this.photoList = shopStackList;
        this.photoTitle = shopStackTitle;
        this.actionButton = shopStackButton;
        this.actionLoading = shopStackToggle;
        this.summaryList = attrsList;
        this.summaryTitle = attrsTitle;
        this.messageText = attrsSubtitle;
        this.submitButton = viewGuideButton;
        this.unlockButton = confirmButton;
    }
}
