package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import binding.BindingComponent;
import binding.BindingUtil;
import app.inspect.PhotoViewModel;

public abstract class DetailBinding extends BindingUtil {
    public PhotoViewModel viewModel;
    public final RecyclerView photoList;
    public final TextView photoCount;
    public final ConstraintLayout headerLayout;
    public final RecyclerView detailList;
    public final TextView detailTitle;
    public final ToggleBinding detailToggle;
    public final Button detailButton;
    public final FrameLayout frame;
    public final RecyclerView secondList;
    public final TextView secondTitle;
    public final Button secondButton;
    public final ToggleBinding secondToggle;
    public final RecyclerView thirdList;
    public final TextView thirdTitle;
    public final TextView thirdSubtitle;
    public final Button footerButton;
    public final Button cancelButton;

    /**
     * Parameter names differ from the fields they fill. For example, menuList goes to photoList,
     * stackGroup to frame and confirmButton to cancelButton. Callers must keep this argument
     * order.
     */
    public DetailBinding(BindingComponent component, View view, RecyclerView detailList, TextView detailTitle, ConstraintLayout headerLayout, RecyclerView menuList, TextView menuTitle, ToggleBinding menuToggle, Button menuButton, FrameLayout stackGroup, RecyclerView shopStackList, TextView shopStackTitle, Button shopStackButton, ToggleBinding shopStackToggle, RecyclerView attrsList, TextView attrsTitle, TextView attrsSubtitle, Button viewGuideButton, Button confirmButton) {
        // Reserves fifteen observed-field slots in the base class.
        super(component, view, 15);
        this.detailList = detailList;
        this.detailTitle = detailTitle;
        this.headerLayout = headerLayout;
        this.photoList = menuList;
        this.photoCount = menuTitle;
        this.detailToggle = menuToggle;
        this.detailButton = menuButton;
        this.frame = stackGroup;
        this.secondList = shopStackList;
        this.secondTitle = shopStackTitle;
        this.secondButton = shopStackButton;
        this.secondToggle = shopStackToggle;
        this.thirdList = attrsList;
        this.thirdTitle = attrsTitle;
        this.thirdSubtitle = attrsSubtitle;
        this.footerButton = viewGuideButton;
        this.cancelButton = confirmButton;
    }
}
