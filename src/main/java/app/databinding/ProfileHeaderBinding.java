/*
 * Abstract binding for a header row with an avatar, name and detail texts, and two icons. It
 * stores the views given to its constructor and a CarView field for the bound profile, and tracks
 * no observable fields.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import app.car2.CarView;

public abstract class ProfileHeaderBinding extends ViewDataBinding {

  public static final int ICON_NONE = 0;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView detailText;

  /**
   * Plain field with no setter here; writing it triggers no rebind in this class.
   */
  public CarView profile;

  public ProfileHeaderBinding(DataBindingComponent _bindingComponent, @NonNull View _root,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView badgeIcon,
      @NonNull ImageView statusIcon, @NonNull ShapeableImageView avatarImage,
      @NonNull TextView nameText, @NonNull TextView detailText) {
    // The 0 means the base class allocates no observable slots for this layout.
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
    this.badgeIcon = badgeIcon;
    this.statusIcon = statusIcon;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.detailText = detailText;
  }
}
