/*
 * Abstract base for a reservation row's binding. It holds the row's title, subtitle, price and
 * status texts, its menu button and images, and the bound Reservation. It also provides a static
 * inflate helper. Setting the item goes through the generic variable path instead of writing the
 * field.
 */
package app.databinding;

import com.prirotor.app.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import com.prirotor.app.entity.reservation.Reservation;

public abstract class ReservationItemBinding extends ViewDataBinding
{
    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds the bound item that getItem returns; setItem does not write it directly.
     */
    public Reservation reservation;
    public final TextView titleText;
    public final ConstraintLayout itemLayout;
    public final TextView subtitleText;
    public final ImageButton menuButton;
    public final ImageView thumbnail;
    public final ShapeableImageView logoImage;
    public final TextView priceText;
    public final TextView statusText;

    public ReservationItemBinding(final DataBindingComponent bindingComponent, final View view, final TextView titleText, final ConstraintLayout itemLayout, final TextView subtitleText, final ImageButton menuButton, final ImageView thumbnail, final ShapeableImageView logoImage, final TextView priceText, final TextView statusText) {
        // Zero observable slots: the row watches no observables, so it changes only when a
        // variable is set.
        super(bindingComponent, view, 0);
        this.titleText = titleText;
        this.itemLayout = itemLayout;
        this.subtitleText = subtitleText;
        this.menuButton = menuButton;
        this.thumbnail = thumbnail;
        this.logoImage = logoImage;
        this.priceText = priceText;
        this.statusText = statusText;
    }

  /** The row's reservation, as the adapter sets it: through setVariable, so the row rebinds. */
  public Reservation getItem() {
    return reservation;
  }

  public void setItem(Reservation item) {
    setVariable(com.prirotor.app.BR.item, item);
  }

  public static ReservationItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Inflates reservation_item with no binding component, passing root and attachToRoot through
    // as for a LayoutInflater inflate.
    return ViewDataBinding.<ReservationItemBinding>inflateInternal(inflater, R.layout.reservation_item, root, attachToRoot, null);
  }
}
