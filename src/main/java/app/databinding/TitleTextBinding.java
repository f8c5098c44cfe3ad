package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.messaging.MiscUtils;
import app.ui2.TextItem;

/**
 * Shows TextItem.text in titleText. It has no observed fields, so n() always returns false.
 */
public final class TitleTextBinding extends V.q {

  public static final int TEXT_MASK = 0;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  public TextItem mTextModel;

  /**
   * e() acts on mask 0x3. k() sets 0x2, which falls inside that mask, so every k() leads to a text
   * rebind.
   */
  public long dirtyFlags;

  @Override
  public final void k() {
    synchronized(this) {
      // Plain assignment rather than OR. Any pending bits are replaced by 0x2, which still passes
      // the 0x3 mask.
      dirtyFlags = 2L;
    }
    p();
  }

  @Override
  public final boolean i() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean n(int localFieldId, int fieldId, Object object) {
    return false;
  }

  public TitleTextBinding(@NonNull V.d_2 _bindingComponent, @NonNull View root,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView titleText) {
    super(_bindingComponent, root, 0);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  @Override
  public final void e() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing under the lock means a change flagged while e() runs sets fresh bits
      // for the next pass instead of being wiped.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    TextItem textModel = mTextModel;
    CharSequence textModelText = null;
    if ((dirtyFlags & 0x3L) != 0) {
      // With a null model, textModelText stays null and null is what reaches titleText.
      if (textModel != null) {
        // read textModel.text
        textModelText = textModel.text;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      MiscUtils.setTextIfChanged(this.titleText, textModelText);
    }
  }
}
