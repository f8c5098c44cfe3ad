/*
 * Abstract binding for a large sheet layout. It holds final references to the inflated views and
 * declares setters for five variables: expanded, collapsed, selected, the detail and the sheet
 * state. A concrete subclass implements those setters. Code that shows the sheet works against
 * this type, reads views from its fields and pushes state through the setters. The base
 * constructor is told that up to two observable fields may be registered.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DashboardViewModel;
import app.car2.CarDetailView;
import com.google.android.material.imageview.ShapeableImageView;
import com.prirotor.app.util.view.BottomSheetScrollView;
import com.melrorio.common.util.view.SyncIcon;

public abstract class DetailSheetBinding extends ViewDataBinding {

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final LinearLayout footerRow;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final ConstraintLayout bodyLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final LinearLayout labelRow;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView leadIcon;

  @NonNull
  public final LinearLayout infoRow;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final LinearLayout valueRow;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final LinearLayout hintRow;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final View topRule;

  @NonNull
  public final View midRule;

  @NonNull
  public final View lowRule;

  @NonNull
  public final View bottomRule;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final ImageView tagIcon;

  @NonNull
  public final LinearLayout tagRow;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final LinearLayout countRow;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final ImageView thumbIcon;

  @NonNull
  public final ImageView starIcon;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final ShapeableImageView photoImage;

  @NonNull
  public final TextView photoCaption;

  @NonNull
  public final SyncIcon syncIcon;

  @NonNull
  public final BottomSheetScrollView scrollView;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final ConstraintLayout secondaryLayout;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final LinearLayout playRow;

  @NonNull
  public final ImageView pauseIcon;

  @NonNull
  public final LinearLayout stopRow;

  @NonNull
  public final Button stopButton;

  @NonNull
  public final ConstraintLayout stopLayout;

  @NonNull
  public final ImageView stopIcon;

  /**
   * The five variable fields are plain public fields. Writing one directly sets no dirty bit and
   * requests no rebind in this class; the abstract setters below are the entry point for variable
   * changes.
   */
  public boolean mExpanded;

  public boolean mCollapsed;

  public boolean mSelected;

  /**
   * The detail model for the sheet; it stays null until something assigns it.
   */
  public CarDetailView mDetail;

  /**
   * The sheet-state model; it also stays null until something assigns it.
   */
  public DashboardViewModel mSheetState;

  /**
   * The arguments are positional. Many share a type (TextView, ImageView, LinearLayout, Button,
   * ConstraintLayout, View), so swapping two of them still compiles but wires a field to the wrong
   * view. The caller must pass them in exactly the order of this parameter list.
   */
  public DetailSheetBinding(DataBindingComponent _bindingComponent,
      @NonNull View _root, @NonNull TextView titleText,
      @NonNull ImageView avatarImage, @NonNull LinearLayout actionRow,
      @NonNull Button primaryButton, @NonNull ConstraintLayout headerLayout,
      @NonNull ImageView closeIcon, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView subtitleText, @NonNull TextView footerText,
      @NonNull LinearLayout footerRow, @NonNull Button actionButton,
      @NonNull ImageButton moreButton, @NonNull ConstraintLayout toolbarLayout,
      @NonNull RecyclerView itemList, @NonNull ConstraintLayout bodyLayout,
      @NonNull View divider, @NonNull TextView labelText, @NonNull LinearLayout labelRow,
      @NonNull View separator, @NonNull TextView captionText, @NonNull ImageView leadIcon,
      @NonNull LinearLayout infoRow, @NonNull TextView infoText, @NonNull ImageView infoIcon,
      @NonNull TextView valueText, @NonNull LinearLayout valueRow, @NonNull Button secondaryButton,
      @NonNull TextView hintText, @NonNull LinearLayout hintRow, @NonNull Button confirmButton,
      @NonNull TextView noteText, @NonNull View topRule, @NonNull View midRule,
      @NonNull View lowRule, @NonNull View bottomRule, @NonNull TextView tagText,
      @NonNull ImageView tagIcon, @NonNull LinearLayout tagRow, @NonNull TextView statusText,
      @NonNull TextView countText, @NonNull LinearLayout countRow, @NonNull Button retryButton,
      @NonNull ImageView thumbIcon, @NonNull ImageView starIcon, @NonNull ImageView shareIcon,
      @NonNull ShapeableImageView photoImage, @NonNull TextView photoCaption,
      @NonNull SyncIcon syncIcon, @NonNull BottomSheetScrollView scrollView,
      @NonNull ConstraintLayout mainLayout, @NonNull ConstraintLayout secondaryLayout,
      @NonNull ImageView arrowIcon, @NonNull TextView timeText, @NonNull TextView dateText,
      @NonNull TextView durationText, @NonNull ImageView playIcon, @NonNull LinearLayout playRow,
      @NonNull ImageView pauseIcon, @NonNull LinearLayout stopRow, @NonNull Button stopButton,
      @NonNull ConstraintLayout stopLayout, @NonNull ImageView stopIcon) {
    // The 2 is the number of observable slots the base class allocates, so a subclass may register
    // observables only at local ids 0 and 1.
    super(_bindingComponent, _root, 2);
    // Each line stores the matching argument. This block, the field list and the parameter list
    // must change together when the layout gains or loses a view.
    this.titleText = titleText;
    this.avatarImage = avatarImage;
    this.actionRow = actionRow;
    this.primaryButton = primaryButton;
    this.headerLayout = headerLayout;
    this.closeIcon = closeIcon;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.footerRow = footerRow;
    this.actionButton = actionButton;
    this.moreButton = moreButton;
    this.toolbarLayout = toolbarLayout;
    this.itemList = itemList;
    this.bodyLayout = bodyLayout;
    this.divider = divider;
    this.labelText = labelText;
    this.labelRow = labelRow;
    this.separator = separator;
    this.captionText = captionText;
    this.leadIcon = leadIcon;
    this.infoRow = infoRow;
    this.infoText = infoText;
    this.infoIcon = infoIcon;
    this.valueText = valueText;
    this.valueRow = valueRow;
    this.secondaryButton = secondaryButton;
    this.hintText = hintText;
    this.hintRow = hintRow;
    this.confirmButton = confirmButton;
    this.noteText = noteText;
    this.topRule = topRule;
    this.midRule = midRule;
    this.lowRule = lowRule;
    this.bottomRule = bottomRule;
    this.tagText = tagText;
    this.tagIcon = tagIcon;
    this.tagRow = tagRow;
    this.statusText = statusText;
    this.countText = countText;
    this.countRow = countRow;
    this.retryButton = retryButton;
    this.thumbIcon = thumbIcon;
    this.starIcon = starIcon;
    this.shareIcon = shareIcon;
    this.photoImage = photoImage;
    this.photoCaption = photoCaption;
    this.syncIcon = syncIcon;
    this.scrollView = scrollView;
    this.mainLayout = mainLayout;
    this.secondaryLayout = secondaryLayout;
    this.arrowIcon = arrowIcon;
    this.timeText = timeText;
    this.dateText = dateText;
    this.durationText = durationText;
    this.playIcon = playIcon;
    this.playRow = playRow;
    this.pauseIcon = pauseIcon;
    this.stopRow = stopRow;
    this.stopButton = stopButton;
    this.stopLayout = stopLayout;
    this.stopIcon = stopIcon;
  }

  /**
   * Declared abstract so callers can set the expanded flag through this type without depending on
   * the concrete subclass.
   */
  public abstract void setExpanded(boolean expanded);

  /**
   * Sets the collapsed flag; it is a separate variable from expanded, and this class does not tie
   * the two together.
   */
  public abstract void setCollapsed(boolean collapsed);

  /**
   * This is the layout's selected variable. It has nothing to do with View.setSelected, because a
   * binding is not a View.
   */
  public abstract void setSelected(boolean selected);

  /**
   * Entry point for the detail variable; the implementing subclass decides how it reaches the
   * views.
   */
  public abstract void setDetail(CarDetailView detail);

  /**
   * Entry point for the sheet-state variable, typed as the dashboard view model.
   */
  public abstract void setSheetState(DashboardViewModel sheetState);
}
