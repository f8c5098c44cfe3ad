/*
 * Turns freshly loaded car data into the car detail screen state and its list of settings rows.
 * invoke maps the inputs to a CarDetailView and publishes it. Only while Bluetooth is reported off
 * does it then build header and field rows, each tied to value holders and often to a binder that
 * calls back into the shared CarDetailViewModel. The finished rows go to two LiveData outputs, and
 * the busy flags are cleared at the end on every path.
 */
package app.car.edit;

import android.text.SpannableString;

import androidx.lifecycle.MutableLiveData;

import app.auth.StringResolver;
import app.binding.ValueHolder;
import app.car2.CarDetailView;
import app.ui2.SettingsEditField;
import app.ui2.TextItem;
import app.ui2.WeakViewItem;

import com.prirotor.app.R;
import com.prirotor.app.entity.car.CarDetailModel;
import com.prirotor.app.entity.car.CarPropertiesModel;
import com.prirotor.app.entity.fuel.FuelTypeModel;
import com.prirotor.app.entity.place.PlaceModel;
import com.prirotor.app.entity.settings.SettingsEditType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function6;
import kotlin.text.StringsKt;

// Builds the car detail form rows from the loaded cars, car properties,
// car detail, places and fuel types.
public final class CarDetailFormBuilder implements Function6 {
  /**
   * Shared view model: it supplies the mapper, localization and Bluetooth flag, receives every
   * output, and is handed to each binder so that row edits reach it.
   */
  public final CarDetailViewModel viewModel;

  public CarDetailFormBuilder(CarDetailViewModel carDetailViewModel) {
    this.viewModel = carDetailViewModel;
  }

  /**
   * Arguments arrive untyped from Function6 and are cast in order: a Long, the car list, car
   * properties, car detail, places and fuel types; a wrong type throws ClassCastException.
   */
  @Override
  public final Object invoke(Object l, Object obj, Object carPropertiesModel, Object carDetailModel, Object list, Object obj6) {
    ((Long) l).getClass();
    // The Long above is only touched by getClass, which throws NullPointerException on null; its
    // value is otherwise unused.
    List list2 = (List) obj;
    CarPropertiesModel carPropertiesModel2 = (CarPropertiesModel) carPropertiesModel;
    CarDetailModel carDetailModel2 = (CarDetailModel) carDetailModel;
    List<PlaceModel> list3 = (List) list;
    List<FuelTypeModel> list4 = (List) obj6;
    CarDetailViewModel carDetailViewModel = this.viewModel;

    // Only the cars, properties and detail feed the mapper; every other slot is passed as null or
    // false.
    CarDetailView detailView = carDetailViewModel.carMapper.buildCarStateById(list2, carPropertiesModel2, null, carDetailModel2, null, false, false, false, null);
    // Published first, so the logbook-correction check further down reads this same view back;
    // setValue stores it synchronously.
    carDetailViewModel.getCarLiveData().setValue(detailView);
    // With Bluetooth on, no rows are built and neither row LiveData is touched, but the resets at
    // the end still run.
    if (!carDetailViewModel.getBluetoothOn().get()) {
      StringResolver stringResolver = carDetailViewModel.getLocalization();
      CharSequence text2 = stringResolver.getText(R.string.detail_section_head_Main);
      TextItem textItem = new TextItem(text2, false, 6);
      String str = detailView.getModelName();
      ValueHolder observableField = new ValueHolder(str);
      CharSequence text22 = stringResolver.getText(R.string.settings_editCar_item_val_model);
      ValueHolder observableField2 = new ValueHolder(str);
      String str2 = str;
      // For the model row the sixth argument is true only when the model name is null, while its
      // trailing flag is always true.
      boolean z = str2 == null;
      // Each CarFieldBinder here gets a different kind number; across the method kinds 0 to 7 are
      // each used once, and that number is what tells the rows' binders apart.
      CarFieldBinder modelBinder = new CarFieldBinder(this.viewModel, 3);

      SettingsEditField settingsEditField = new SettingsEditField(observableField, observableField2, text22, null, SettingsEditType.TEXT, z, null, Integer.valueOf(R.drawable.ic_car_line), Integer.valueOf(R.color.rgb45), modelBinder, true, 4424);
      String licencePlate = detailView.getLicensePlate();
      ValueHolder observableField3 = new ValueHolder(licencePlate);
      CharSequence text23 = stringResolver.getText(R.string.settings_editCar_item_val_licence);
      ValueHolder obsLicence = new ValueHolder(licencePlate);
      String text = licencePlate;
      // Unlike the model row, the licence row's trailing flag tracks presence: a null plate gives
      // false.
      boolean p2 = text != null;
      CarFieldBinder licenceBinder = new CarFieldBinder(this.viewModel, 4);
      Integer valueOf = R.drawable.ic_car_line;
      Integer valueOf2 = R.color.rgb45;

      SettingsEditField settingsEditField2 = new SettingsEditField(observableField3, obsLicence, text23, null, SettingsEditType.TEXT, false, null, valueOf, valueOf2, licenceBinder, p2, 4456);
      String placeName = detailView.getParkingPlaceName();
      // Whitespace-only names count as missing, e.g. "  " becomes null, so the row holds no value
      // and its flag is false.
      if (placeName != null && StringsKt.isBlank(placeName)) {
        placeName = null;
      }
      ValueHolder observableField4 = new ValueHolder(placeName);
      CharSequence text24 = stringResolver.getText(R.string.settings_editCar_item_val_parking_place);
      // The second holder starts empty here instead of mirroring the displayed name as the text
      // rows do.
      ValueHolder observableField5 = new ValueHolder(null);
      boolean z2 = placeName != null;
      // Receives the built view itself rather than a kind number, unlike the CarFieldBinder rows.
      ParkingPlaceBinder parkingPlaceBinder = new ParkingPlaceBinder(detailView, this.viewModel);
      Integer valueOf3 = R.drawable.ic_place_line;
      Integer valueOf4 = R.color.rgb45;

      // Map non-null place names to SpannableStrings.
      ArrayList arrayList = new ArrayList();
      // Places without a name are skipped, so the dropdown can hold fewer entries than the place
      // list and positions need not line up.
      for (PlaceModel place : list3) {
        String name = place.getName();
        SpannableString spannableName = name != null ? SpannableString.valueOf(name) : null;
        if (spannableName != null) {
          arrayList.add(spannableName);
        }
      }
      SettingsEditField settingsEditField3 = new SettingsEditField(observableField4, observableField5, text24, null, SettingsEditType.DROPDOWN, false, new ValueHolder(arrayList), valueOf3, valueOf4, parkingPlaceBinder, z2, 4136);
      String str3 = detailView.getParkingSpace();
      // Same blank-to-null rule as the parking place.
      if (str3 != null && StringsKt.isBlank(str3)) {
        str3 = null;
      }
      ValueHolder observableField6 = new ValueHolder(str3);
      CharSequence text25 = stringResolver.getText(R.string.settings_editCar_item_val_parking_space);
      ValueHolder observableField7 = new ValueHolder(str3);
      String str4 = str3;
      boolean z3 = str4 != null;
      CarFieldBinder parkingSpaceBinder = new CarFieldBinder(this.viewModel, 5);
      Integer valueOf5 = R.drawable.ic_location_parking_line;
      Integer valueOf6 = R.color.rgb45;

      SettingsEditField settingsEditField4 = new SettingsEditField(observableField6, observableField7, text25, null, SettingsEditType.TEXT, false, null, valueOf5, valueOf6, parkingSpaceBinder, z3, 4456);
      CharSequence text26 = stringResolver.getText(R.string.settings_editCar_item_val_fuel_section_header);
      TextItem textItem2 = new TextItem(text26, false, 6);
      String str5 = detailView.getOdometer();
      ValueHolder observableField8 = new ValueHolder(str5);
      boolean z4 = str5 != null;
      Integer valueOf7 = R.drawable.ic_settings_speed_line;
      Integer valueOf8 = R.color.rgb45;
      // Odometer row with no label, edit type or binder; its flag is true only when an odometer
      // string exists.
      SettingsEditField settingsEditField5 = new SettingsEditField(observableField8, null, null, null, null, false, null, valueOf7, valueOf8, null, z4, 5502);
      SpannableString spannableString = detailView.getLiquidFuelAndRange();
      SettingsEditField settingsEditField6 = null;
      // The default-fuel dropdown is built only when a liquid fuel and range text exists;
      // otherwise it stays null and is dropped from the list.
      if (spannableString != null) {
        ValueHolder observableField9 = new ValueHolder(spannableString);
        CharSequence text27 = stringResolver.getText(R.string.settings_editCar_item_val_default_fuel);
        ValueHolder observableField10 = new ValueHolder(null);
        ArrayList arrayList2 = new ArrayList();
        // Fuel types with a null name are left out of the options, as with places.
        for (FuelTypeModel fuelTypeModel : list4) {
          String fuelTypeName = fuelTypeModel.getFuelTypeName();
          SpannableString spannableFuelName = fuelTypeName != null ? SpannableString.valueOf(fuelTypeName) : null;
          if (spannableFuelName != null) {
            arrayList2.add(spannableFuelName);
          }
        }
        ValueHolder observableField11 = new ValueHolder(arrayList2);
        CarFieldBinder fuelTypeBinder = new CarFieldBinder(this.viewModel, 6);
        Integer valueOf9 = R.drawable.ic_fuel_line;
        SettingsEditField settingsEditField7 = new SettingsEditField(observableField9, observableField10, text27, null, SettingsEditType.DROPDOWN, false, observableField11, valueOf9, R.color.rgb45, fuelTypeBinder, true, 4392);
        settingsEditField6 = settingsEditField7;
      }
      SpannableString spannableString2 = detailView.getLiquidFuelTank();

      ValueHolder observableField12 = new ValueHolder(spannableString2);
      CharSequence text28 = stringResolver.getText(R.string.settings_editCar_item_val_fuel_tank_capacity);
      // The first holder gets the formatted span and the second the raw capacity value, the pair
      // used with the INTEGER_NUMBER type and "l" suffix.
      ValueHolder obsLiquidCap = new ValueHolder(detailView.getLiquidFuelCapacityValue());
      boolean z5 = spannableString2 != null;
      CarFieldBinder tankBinder = new CarFieldBinder(this.viewModel, 7);
      Integer valueOf10 = R.drawable.ic_fuel_tank_line;
      Integer valueOf11 = R.color.rgb45;

      SettingsEditField settingsEditField8 = new SettingsEditField(observableField12, obsLiquidCap, text28, "l", SettingsEditType.INTEGER_NUMBER, false, null, valueOf10, valueOf11, tankBinder, z5, 4448);
      String str6 = detailView.getConsumption();
      ValueHolder observableField13 = new ValueHolder(str6);
      CharSequence text29 = stringResolver.getText(R.string.settings_editCar_item_val_fuel_consumption);
      // Same split for consumption: formatted text first, raw value second, typed as
      // DECIMAL_NUMBER.
      ValueHolder obsConsumption = new ValueHolder(detailView.getConsumptionValue());
      boolean z6 = str6 != null;
      CarFieldBinder consumptionBinder = new CarFieldBinder(this.viewModel, 0);
      Integer valueOf12 = R.drawable.ic_consumption_line;
      Integer valueOf13 = R.color.rgb45;

      SettingsEditField settingsEditField9 = new SettingsEditField(observableField13, obsConsumption, text29, "l/100km", SettingsEditType.DECIMAL_NUMBER, false, null, valueOf12, valueOf13, consumptionBinder, z6, 4448);
      // Reads back the view set at the start; the logbook-correction row is added only when that
      // view allows correcting the logbook.
      CarDetailView currentCar = (CarDetailView) carDetailViewModel.getCarLiveData().getValue();
      SettingsEditField settingsEditField10 = null;
      if (currentCar != null && currentCar.getCanCorrectLogBook()) {
        CharSequence text210 = stringResolver.getText(R.string.settings_editCar_val_display_odometer_edit_name);
        ValueHolder observableField14 = new ValueHolder(text210);
        AddressBinder odometerBinder = new AddressBinder(currentCar, carDetailViewModel);
        Integer valueOf14 = R.drawable.settings_car_car_outline_4;
        SettingsEditField settingsEditField11 = new SettingsEditField(observableField14, null, null, null, null, false, null, valueOf14, R.color.rgb45, odometerBinder, true, 4478);
        settingsEditField10 = settingsEditField11;
      }
      CharSequence text211 = stringResolver.getText(R.string.detail_section_head_EV);
      String str7 = detailView.getEvUsableCapacity();
      SpannableString spannableString3 = detailView.getEvRangeDetail();
      SpannableString spannableString4 = detailView.getEvFuelDetail();
      // The EV header's flag is true if any of the three EV values exists; e.g. a usable capacity
      // alone still sets it.
      TextItem textItem3 = new TextItem(text211, spannableString4 != null || spannableString3 != null || str7 != null, 4);
      String str8 = str7;
      SettingsEditField settingsEditField12 = null;
      if (spannableString4 != null) {
        ValueHolder observableField15 = new ValueHolder(spannableString4);
        CharSequence text212 = stringResolver.getText(R.string.detail_section_head_EV);
        // The colour follows the charging state: aquaDark while charging, aquaMedian otherwise.
        int p5 = detailView.getEvCharging() ? R.color.aquaDark : R.color.aquaMedian;
        // EV row with no edit type or binder, built only when an EV fuel detail exists.
        SettingsEditField settingsEditField13 = new SettingsEditField(observableField15, null, text212, null, null, false, null, R.drawable.ic_electric_car_line, p5, null, true, 5498);
        settingsEditField12 = settingsEditField13;
      }
      ValueHolder observableField16 = new ValueHolder(spannableString3);
      CharSequence text213 = stringResolver.getText(R.string.settings_editCar_val_ev_range);
      String str9 = detailView.getEvRangeValue();
      ValueHolder observableField17 = new ValueHolder(str9);
      boolean z7 = spannableString3 != null;
      CarFieldBinder evRangeBinder = new CarFieldBinder(this.viewModel, 1);
      Integer valueOf15 = R.drawable.ic_navigation_waypoint_line_6;
      Integer valueOf16 = R.color.rgb45;
      // Range is typed as an integer in km, while capacity below is a decimal in kWh.
      SettingsEditField settingsEditField14 = new SettingsEditField(observableField16, observableField17, text213, "km", SettingsEditType.INTEGER_NUMBER, false, null, valueOf15, valueOf16, evRangeBinder, z7, 4448);
      ValueHolder observableField18 = new ValueHolder(str8);
      CharSequence text214 = stringResolver.getText(R.string.settings_editCar_val_ev_capacity);
      String str10 = detailView.getEvCapacityValue();
      ValueHolder observableField19 = new ValueHolder(str10);
      String str11 = str8;
      boolean z8 = str11 != null;
      CarFieldBinder evCapacityBinder = new CarFieldBinder(this.viewModel, 2);
      Integer valueOf17 = R.drawable.ic_charge_small_line_1;
      Integer valueOf18 = R.color.rgb45;
      SettingsEditField settingsEditField15 = new SettingsEditField(observableField18, observableField19, text214, "kWh", SettingsEditType.DECIMAL_NUMBER, false, null, valueOf17, valueOf18, evCapacityBinder, z8, 4448);

      // Keep only the clickable rows for the first list.
      List<WeakViewItem> items = CollectionsKt.filterNotNull(CollectionsKt.listOf(new WeakViewItem[]{textItem, settingsEditField, settingsEditField2, settingsEditField3, settingsEditField4, textItem2, settingsEditField5, settingsEditField6, settingsEditField8, settingsEditField9, settingsEditField10, textItem3, settingsEditField12, settingsEditField14, settingsEditField15}));
      // filterNotNull above drops the rows left null (default fuel, logbook correction, EV fuel
      // detail) and keeps the listed order.
      CarDetailViewModel carDetailViewModel2 = this.viewModel;
      MutableLiveData messagesLiveData = carDetailViewModel2.getMessages();
      Iterable iterable = items;

      ArrayList arrayList3 = new ArrayList();
      for (Object next : iterable) {
        Object item = next;
        // Only clickable rows reach the messages LiveData; the full list, headers included, goes
        // to the items LiveData.
        if (((WeakViewItem) item).getClickable()) {
          arrayList3.add(next);
        }
      }
      // The clickable subset is published before the full item list.
      messagesLiveData.setValue(arrayList3);
      carDetailViewModel2.getItemsLiveData().setValue(items);
    }
    // Runs whether or not rows were built: items reset, refreshing cleared, loading cleared.
    this.viewModel.resetItems();
    this.viewModel.getRefreshing().set(false);
    this.viewModel.getLoading().set(false);
    // Returns Unit, as a Kotlin Function6 expects, no matter what was built.
    return Unit.INSTANCE;
  }
}
