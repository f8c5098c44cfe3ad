/*
 * Binds the car panel to a CarDetailView and the dashboard view model: executeBindings fills every
 * text, row, picture and button from the car in one pass and hides whatever is empty. The five
 * setters and changes of the two observed security fields all set the same dirty bit, so any
 * change redoes the whole pass. Buttons post to the view model's event streams or call its
 * methods, with the car captured at bind time. Without a car the header and body are hidden;
 * without the view model every action button is hidden.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.melrorio.common.util.view.SyncIcon;
import com.prirotor.app.R;
import com.prirotor.app.util.view.BottomSheetScrollView;

import app.callbacks.DashboardViewModel;
import app.car2.CarDetailView;

/**
 * The dashboard's car panel (car_info_bottom_sheet): the car's name and plate, where it is, its
 * fuel, battery, doors, lights and windows, its state and last report, the "unsecured until"
 * countdown, and the buttons for calling its administrator, the distress call, the emergency
 * number, basic security and transport mode, and the takeover inspection. Slot i holds the view
 * tagged binding_i (the base's parameter order).
 */
public class CarDetailBinding extends DetailSheetBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Holds -1 until the constructor's invalidateAll sets 0x1; 0x2 marks any later change, and
     * executeBindings only checks that some bit is set.
     */
    private long mDirtyFlags = -1;

    public CarDetailBinding(@NonNull View root) {
        // The layout has 63 slots; slots 1 to 62 go to the base constructor, and slot 0 is not
        // passed to it.
        this(root, mapBindings(null, root, 63, sIncludes, sViewsWithIds));
    }

    private CarDetailBinding(View root, Object[] bindings) {
        super(null, root,
                (TextView) bindings[1],
                (ImageView) bindings[2],
                (LinearLayout) bindings[3],
                (Button) bindings[4],
                (ConstraintLayout) bindings[5],
                (ImageView) bindings[6],
                (ConstraintLayout) bindings[7],
                (TextView) bindings[8],
                (TextView) bindings[9],
                (LinearLayout) bindings[10],
                (Button) bindings[11],
                (ImageButton) bindings[12],
                (ConstraintLayout) bindings[13],
                (RecyclerView) bindings[14],
                (ConstraintLayout) bindings[15],
                (View) bindings[16],
                (TextView) bindings[17],
                (LinearLayout) bindings[18],
                (View) bindings[19],
                (TextView) bindings[20],
                (ImageView) bindings[21],
                (LinearLayout) bindings[22],
                (TextView) bindings[23],
                (ImageView) bindings[24],
                (TextView) bindings[25],
                (LinearLayout) bindings[26],
                (Button) bindings[27],
                (TextView) bindings[28],
                (LinearLayout) bindings[29],
                (Button) bindings[30],
                (TextView) bindings[31],
                (View) bindings[32],
                (View) bindings[33],
                (View) bindings[34],
                (View) bindings[35],
                (TextView) bindings[36],
                (ImageView) bindings[37],
                (LinearLayout) bindings[38],
                (TextView) bindings[39],
                (TextView) bindings[40],
                (LinearLayout) bindings[41],
                (Button) bindings[42],
                (ImageView) bindings[43],
                (ImageView) bindings[44],
                (ImageView) bindings[45],
                (ShapeableImageView) bindings[46],
                (TextView) bindings[47],
                (SyncIcon) bindings[48],
                (BottomSheetScrollView) bindings[49],
                (ConstraintLayout) bindings[50],
                (ConstraintLayout) bindings[51],
                (ImageView) bindings[52],
                (TextView) bindings[53],
                (TextView) bindings[54],
                (TextView) bindings[55],
                (ImageView) bindings[56],
                (LinearLayout) bindings[57],
                (ImageView) bindings[58],
                (LinearLayout) bindings[59],
                (Button) bindings[60],
                (ConstraintLayout) bindings[61],
                (ImageView) bindings[62]);
        // Clears the binding tags that mapBindings used to find the views; entries that are not
        // Views are skipped.
        for (Object view : bindings) {
            if (view instanceof View) ((View) view).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /** Slot 0 is the countdown text, slot 1 its flag: either change rebinds. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Both observed fields share bit 0x2, which every setter also sets; returning true reports
        // the change as one that needs a rebind.
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    private void changed() {
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setExpanded(boolean expanded) { mExpanded = expanded; changed(); }

    @Override
    public void setCollapsed(boolean collapsed) { mCollapsed = collapsed; changed(); }

    @Override
    public void setSelected(boolean selected) { mSelected = selected; changed(); }

    @Override
    public void setDetail(CarDetailView detail) { mDetail = detail; changed(); }

    @Override
    public void setSheetState(DashboardViewModel sheetState) { mSheetState = sheetState; changed(); }

    /**
     * Null or empty text clears the view and hides it, so a field without data takes no room; any
     * other text shows it.
     */
    private static void text(TextView view, CharSequence text) {
        if (text == null || text.length() == 0) {
            view.setText(null);
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The row holding the label and its text is shown exactly when the text is, so a null address
     * hides the whole address row.
     */
    private static void row(View row, TextView view, CharSequence text) {
        text(view, text);
        row.setVisibility(view.getVisibility());
    }

    /**
     * The label and listener are applied even when the button is hidden, so the last handler stays
     * attached but a gone button receives no taps.
     */
    private static void button(Button button, boolean shown, int label, View.OnClickListener listener) {
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setText(label);
        button.setOnClickListener(listener);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) return;
        final CarDetailView detail = mDetail;
        final DashboardViewModel viewModel = mSheetState;
        ObservableField<String> countdown = detail != null ? detail.getBasicSecurityTimeout() : null;
        ObservableBoolean unsecured = detail != null ? detail.getBasicSecurityInactive() : null;
        // Both security fields are registered again on every bind so the observed objects follow
        // the current car; with no car, null drops the old registrations.
        updateRegistration(0, countdown);
        updateRegistration(1, unsecured);

        text(titleText, detail != null ? detail.getSingleLineName() : null);
        text(subtitleText, detail != null ? detail.getLicensePlate() : null);
        text(photoCaption, detail != null ? detail.getModelName() : null);
        text(captionText, detail != null ? detail.getDriver() : null);
        // A car without its own fallback picture, or no car at all, gets the generic car drawable.
        Integer icon = detail != null ? detail.getFallbackImageId() : null;
        avatarImage.setImageResource(icon != null ? icon : R.drawable.ic_car);
        // Where the car is, its fuel, its battery (% of its voltage) and its doors, lights and windows.
        row(labelRow, labelText, detail != null ? detail.getAddress() : null);
        row(infoRow, infoText, detail != null ? detail.getLiquidFuelStatus() : null);
        row(valueRow, valueText, detail != null ? detail.getBatteryStatus() : null);
        row(hintRow, hintText, detail != null ? detail.getDiagnostics() : null);
        row(tagRow, tagText, detail != null ? detail.getStatus() : null);
        row(countRow, countText, detail != null ? detail.getStatus2() : null);
        text(statusText, detail != null ? detail.getStatusFrom() : null);
        text(noteText, detail != null ? detail.getTemperature() : null);
        // The "unsecured until" countdown, while basic security is off.
        String remaining = countdown != null ? countdown.get() : null;
        boolean isUnsecured = unsecured != null && unsecured.get();
        // For example, a countdown of "12:30" with unsecured true shows the formatted "unsecured
        // until" text; with unsecured false or no countdown the line is hidden.
        text(timeText, isUnsecured && remaining != null
                ? getRoot().getContext().getString(R.string.dashboard_unsecured_until, remaining) : null);
        // The header and body depend only on whether a car is bound, not on the view model.
        headerLayout.setVisibility(detail != null ? View.VISIBLE : View.GONE);
        bodyLayout.setVisibility(detail != null ? View.VISIBLE : View.GONE);

        // Every action button needs both the car and the view model. The lambdas below dereference
        // both and can be reached only while their button is shown.
        boolean ready = detail != null && viewModel != null;
        // The administrator's phone is both the condition for showing the button and the value
        // posted to resultEvents.
        button(primaryButton, ready && detail.getAdminPhone() != null, R.string.dashboard_call_admin,
                v -> viewModel.resultEvents.setValue(detail.getAdminPhone()));
        // The SOS and transport buttons post the whole car, while the emergency button posts null.
        button(actionButton, ready && detail.getCanSos(), R.string.dashboard_sos,
                v -> viewModel.dismissEvents.setValue(detail));
        button(secondaryButton, ready && detail.getCanEmergency(), R.string.dashboard_emergency,
                v -> viewModel.sessionEvents.setValue(null));
        // The label switches with isUnsecured, and the click hands the view model the value from
        // this bind. Because a flag change triggers a rebind, the label and the handler are
        // replaced together.
        button(confirmButton, ready && detail.getBasicSecurityVisible(),
                isUnsecured ? R.string.dashboard_security_on : R.string.dashboard_security_off,
                v -> viewModel.onBasicSecurityClicked(detail, isUnsecured));
        button(stopButton, ready && detail.getCanTransport(), R.string.dashboard_transport,
                v -> viewModel.navigateEvents.setValue(detail));
        // While the car needs an inspection its takeover label shows; a tap opens the takeover inspection.
        Button takeover = getRoot().findViewById(R.id.takeover_button);
        // needsInspection is a nullable Boolean, so Boolean.TRUE.equals treats null as false; a
        // missing label also hides the button.
        boolean inspect = ready && Boolean.TRUE.equals(detail.getNeedsInspection()) && detail.getInspectionLabel() != null;
        takeover.setVisibility(inspect ? View.VISIBLE : View.GONE);
        takeover.setText(inspect ? detail.getInspectionLabel() : null);
        takeover.setOnClickListener(inspect ? v -> viewModel.selectionEvents.setValue(detail.getCarId()) : null);
        // The retry button asks the view model to update its state, passing false, and shows
        // whenever both the car and the view model are bound.
        retryButton.setVisibility(ready ? View.VISIBLE : View.GONE);
        retryButton.setOnClickListener(ready ? v -> viewModel.updateState(false) : null);
    }
}
