package app.car2;

import com.prirotor.app.entity.car.CarDetailModel;
import com.prirotor.app.entity.car.CarModel;
import com.prirotor.app.entity.car.CarPropertiesModel;

import app.capabilities.CarCapabilities;
import app.car3.CarBoxInfoModel;
import app.car3.CarLocationModel;
import app.car3.CarPropertyModel;
import app.car3.LatLngModel;
import app.converters.CarMapper;
import app.ui.list.JsonConverter;
import app.menu.MenuLink;

import java.util.Date;
import java.util.List;

import kotlin.Lazy;

// Binds the car entities to their insert statements; kind selects the entity and table.
public final class CarInsertionAdapter extends C4.c_2 {
    /**
     * Selects both the entity type a() expects and the statement c() returns. Values 0, 1 and 2
     * pick CarCapabilities, Car and CarDetail. Every other value falls through to CarProperties.
     */
    public final int kind;
    /**
     * Its runtime type must match kind. a() casts it to Config for 0, CarDeleteAction for 1,
     * ItemRequestSource for 2 and ItemClickAction otherwise, so a mismatched pair throws
     * ClassCastException when the mapper is read.
     */
    public final Object owner;

    public CarInsertionAdapter(Object owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override // C4.c_2
    public final void a(M0.c_2 cursor, Object value) {
        // Only kind 2 uses this, to hold the three-state canEmergency value.
        Integer num = null;
        Object owner = this.owner;
        switch (this.kind) {
            case 0:
                CarCapabilities carCapabilitiesEntity = (CarCapabilities) value;
                // This id may be null, unlike the Car and CarDetail ids, which are bound without a
                // check.
                if (carCapabilitiesEntity.getId() == null) {
                    cursor.d(1);
                } else {
                    cursor.g(1, carCapabilitiesEntity.getId());
                }
                CarMapper carMapper = (CarMapper) ((Config) owner).carMapper;
                List boxProperties = carCapabilitiesEntity.getBoxProperties();
                // getClass() on a null mapper throws NullPointerException, so a missing mapper
                // fails before column 2 is bound.
                carMapper.getClass();
                Lazy lazy = CarMapper.jsonLazy;
                String json = JsonConverter.getInstance().toJson(boxProperties);
                // A null JSON result stores NULL rather than a string.
                if (json == null) {
                    cursor.d(2);
                    // Each kind ends in return. Without them, execution would fall into the next
                    // case and recast value to the wrong entity type.
                    return;
                } else {
                    cursor.D(2, json);
                    return;
                }
            case 1:
                CarModel carEntity = (CarModel) value;
                cursor.g(1, carEntity.getCarId());
                if (carEntity.getFullModelName() == null) {
                    cursor.d(2);
                } else {
                    cursor.D(2, carEntity.getFullModelName());
                }
                if (carEntity.getRegistrationId() == null) {
                    cursor.d(3);
                } else {
                    cursor.D(3, carEntity.getRegistrationId());
                }
                if (carEntity.getNick() == null) {
                    cursor.d(4);
                } else {
                    cursor.D(4, carEntity.getNick());
                }
                Boolean gsmOnline = carEntity.getGsmOnline();
                // Starts at 1 and is cleared below for null or false. A true flag binds 1 and
                // false binds 0; a null flag never reaches this value.
                int nonExclusiveValue = 1;
                // Flags keep three states: true binds 1, false binds 0 and null binds NULL. The
                // same mapping repeats for every Boolean column below.
                int status = (gsmOnline != null && gsmOnline.booleanValue()) ? 1 : 0;
                if (gsmOnline == null) {
                    cursor.d(5);
                } else {
                    cursor.g(5, (long) status);
                }
                // Kind 1 reads its mapper through CarDeleteAction, so the owner passed for this
                // kind must be one.
                CarMapper carMapper2 = (CarMapper) ((CarDeleteAction) owner).carMapper;
                CarBoxInfoModel boxInfoModel = carEntity.getBoxInfo();
                carMapper2.getClass();
                Lazy lazy2 = CarMapper.jsonLazy;
                String json2 = JsonConverter.getInstance().toJson(boxInfoModel);
                if (json2 == null) {
                    cursor.d(6);
                } else {
                    cursor.D(6, json2);
                }
                if (carEntity.getTankCapacity() == null) {
                    cursor.d(7);
                } else {
                    cursor.a(carEntity.getTankCapacity(), 7);
                }
                if (carEntity.getPricePerKm() == null) {
                    cursor.d(8);
                } else {
                    cursor.a(carEntity.getPricePerKm(), 8);
                }
                if (carEntity.getCurrency() == null) {
                    cursor.d(9);
                } else {
                    cursor.D(9, carEntity.getCurrency());
                }
                if (carEntity.getIBeacon() == null) {
                    cursor.d(10);
                } else {
                    cursor.D(10, carEntity.getIBeacon());
                }
                Boolean requestTakeOver = carEntity.getRequestTakeOver();
                int status2 = (requestTakeOver != null && requestTakeOver.booleanValue()) ? 1 : 0;
                if (requestTakeOver == null) {
                    cursor.d(11);
                } else {
                    cursor.g(11, (long) status2);
                }
                if (carEntity.getCustomerType() == null) {
                    cursor.d(12);
                } else {
                    cursor.D(12, carEntity.getCustomerType());
                }
                Boolean canEdit = carEntity.getCanEdit();
                int status3 = (canEdit != null && canEdit.booleanValue()) ? 1 : 0;
                if (canEdit == null) {
                    cursor.d(13);
                } else {
                    cursor.g(13, (long) status3);
                }
                Boolean canSetup = carEntity.getCanSetup();
                int status4 = (canSetup != null && canSetup.booleanValue()) ? 1 : 0;
                if (canSetup == null) {
                    cursor.d(14);
                } else {
                    cursor.g(14, (long) status4);
                }
                // Same 1/0/NULL result as the other flags, written with the start-at-1 form.
                Boolean nonExclusive = carEntity.getNonExclusive();
                if (nonExclusive == null) {
                    nonExclusiveValue = 0;
                } else if (!nonExclusive.booleanValue()) {
                    nonExclusiveValue = 0;
                }
                if (nonExclusive == null) {
                    cursor.d(15);
                } else {
                    cursor.g(15, (long) nonExclusiveValue);
                }
                if (carEntity.getExternalHash() == null) {
                    cursor.d(16);
                } else {
                    cursor.D(16, carEntity.getExternalHash());
                }
                // Car stores its menu links as JSON text in the `menuLink` column.
                List<MenuLink> menuLinks = carEntity.getMenuLinks();
                ((CarMapper) ((CarDeleteAction) owner).carMapper).getClass();
                String json3 = JsonConverter.getInstance().toJson(menuLinks);
                if (json3 == null) {
                    cursor.d(17);
                } else {
                    cursor.D(17, json3);
                }
                // Position 18 of 18, the last column of the Car statement.
                if (carEntity.getCarTypeIco() == null) {
                    cursor.d(18);
                    return;
                } else {
                    cursor.D(18, carEntity.getCarTypeIco());
                    return;
                }
            case 2:
                // carId is bound without a null check, so the row id always comes from the entity.
                CarDetailModel carDetailModel = (CarDetailModel) value;
                cursor.g(1, carDetailModel.getCarId());
                if (carDetailModel.getFuelName() == null) {
                    cursor.d(2);
                } else {
                    cursor.D(2, carDetailModel.getFuelName());
                }
                if (carDetailModel.getVehicleBatteryRangeMax() == null) {
                    cursor.d(3);
                } else {
                    cursor.a(carDetailModel.getVehicleBatteryRangeMax(), 3);
                }
                if (carDetailModel.getVehicleBatteryCapacity() == null) {
                    cursor.d(4);
                } else {
                    cursor.a(carDetailModel.getVehicleBatteryCapacity(), 4);
                }
                if (carDetailModel.getFuelConsumption() == null) {
                    cursor.d(5);
                } else {
                    cursor.a(carDetailModel.getFuelConsumption(), 5);
                }
                if (carDetailModel.getFuelCapacity() == null) {
                    cursor.d(6);
                } else {
                    cursor.a(carDetailModel.getFuelCapacity(), 6);
                }
                if (carDetailModel.getChatLink() == null) {
                    cursor.d(7);
                } else {
                    cursor.D(7, carDetailModel.getChatLink());
                }
                if (carDetailModel.getAdminPhone() == null) {
                    cursor.d(8);
                } else {
                    cursor.D(8, carDetailModel.getAdminPhone());
                }
                Boolean canEditRide = carDetailModel.getCanEditRide();
                int status5 = (canEditRide != null && canEditRide.booleanValue()) ? 1 : 0;
                if (canEditRide == null) {
                    cursor.d(9);
                } else {
                    cursor.g(9, (long) status5);
                }
                Boolean canPrivate = carDetailModel.getCanPrivate();
                int status6 = (canPrivate != null && canPrivate.booleanValue()) ? 1 : 0;
                if (canPrivate == null) {
                    cursor.d(10);
                } else {
                    cursor.g(10, (long) status6);
                }
                Boolean canCorr = carDetailModel.getCanCorrectLogBook();
                int status7 = (canCorr != null && canCorr.booleanValue()) ? 1 : 0;
                if (canCorr == null) {
                    cursor.d(11);
                } else {
                    cursor.g(11, (long) status7);
                }
                if (carDetailModel.getGeneralCodelistName() == null) {
                    cursor.d(12);
                } else {
                    cursor.D(12, carDetailModel.getGeneralCodelistName());
                }
                Boolean canEdit2 = carDetailModel.getCanEdit();
                int status8 = (canEdit2 != null && canEdit2.booleanValue()) ? 1 : 0;
                if (canEdit2 == null) {
                    cursor.d(13);
                } else {
                    cursor.g(13, (long) status8);
                }
                Boolean canSetup2 = carDetailModel.getCanSetup();
                int status9 = (canSetup2 != null && canSetup2.booleanValue()) ? 1 : 0;
                if (canSetup2 == null) {
                    cursor.d(14);
                } else {
                    cursor.g(14, (long) status9);
                }
                Boolean canTransport = carDetailModel.getCanTransport();
                int status10 = (canTransport != null && canTransport.booleanValue()) ? 1 : 0;
                if (canTransport == null) {
                    cursor.d(15);
                } else {
                    cursor.g(15, (long) status10);
                }
                Boolean canSos = carDetailModel.getCanSos();
                int status11 = (canSos != null && canSos.booleanValue()) ? 1 : 0;
                if (canSos == null) {
                    cursor.d(16);
                } else {
                    cursor.g(16, (long) status11);
                }
                // Same 1/0/NULL mapping through a nullable Integer: false gives 0, true gives 1,
                // and null leaves num null so NULL is bound.
                Boolean canEmergency = carDetailModel.getCanEmergency();
                if (canEmergency != null) {
                    num = Integer.valueOf(canEmergency.booleanValue() ? 1 : 0);
                }
                if (num == null) {
                    cursor.d(17);
                } else {
                    cursor.g(17, (long) num.intValue());
                }
                if (carDetailModel.getExternalHash() == null) {
                    cursor.d(18);
                } else {
                    cursor.D(18, carDetailModel.getExternalHash());
                }
                if (carDetailModel.getParkingPlaceName() == null) {
                    cursor.d(19);
                } else {
                    cursor.D(19, carDetailModel.getParkingPlaceName());
                }
                if (carDetailModel.getParkingSpace() == null) {
                    cursor.d(20);
                } else {
                    cursor.D(20, carDetailModel.getParkingSpace());
                }
                CarMapper carMapper3 = (CarMapper) ((ItemRequestSource) owner).carMapper;
                List<MenuLink> menuLinks2 = carDetailModel.getMenuLinks();
                carMapper3.getClass();
                String json4 = JsonConverter.getInstance().toJson(menuLinks2);
                if (json4 == null) {
                    cursor.d(21);
                } else {
                    cursor.D(21, json4);
                }
                if (carDetailModel.getModelNameId() == null) {
                    cursor.d(22);
                } else {
                    cursor.g(22, carDetailModel.getModelNameId());
                }
                if (carDetailModel.getFullModelName() == null) {
                    cursor.d(23);
                } else {
                    cursor.D(23, carDetailModel.getFullModelName());
                }
                if (carDetailModel.getRegistrationId() == null) {
                    cursor.d(24);
                } else {
                    cursor.D(24, carDetailModel.getRegistrationId());
                }
                if (carDetailModel.getVin() == null) {
                    cursor.d(25);
                } else {
                    cursor.D(25, carDetailModel.getVin());
                }
                if (carDetailModel.getCarTypeIco() == null) {
                    cursor.d(26);
                } else {
                    cursor.D(26, carDetailModel.getCarTypeIco());
                }
                if (carDetailModel.getBatteryType() == null) {
                    cursor.d(27);
                } else {
                    cursor.g(27, carDetailModel.getBatteryType());
                }
                // The coordinate object is flattened into the parkingPlaceGpslat and
                // parkingPlaceGpslng columns.
                LatLngModel latLngModel = carDetailModel.getParkingPlaceGps();
                if (latLngModel != null) {
                    if (latLngModel.getLatitude() == null) {
                        cursor.d(28);
                    } else {
                        cursor.a(latLngModel.getLatitude(), 28);
                    }
                    if (latLngModel.getLongitude() == null) {
                        cursor.d(29);
                        return;
                    } else {
                        cursor.a(latLngModel.getLongitude(), 29);
                        return;
                    }
                } else {
                    // Without a GPS object, both columns get NULL. With one, latitude and
                    // longitude are checked separately, so either may be NULL on its own.
                    cursor.d(28);
                    cursor.d(29);
                    return;
                }
            default:
                // Any kind other than 0, 1 or 2 lands here and is treated as CarProperties.
                CarPropertiesModel carPropertiesModel = (CarPropertiesModel) value;
                if (carPropertiesModel.getCarId() == null) {
                    cursor.d(1);
                } else {
                    cursor.g(1, carPropertiesModel.getCarId());
                }
                CarMapper carMapper4 = (CarMapper) ((ItemClickAction) owner).carMapper;
                Date dataTime = carPropertiesModel.getDataTime();
                carMapper4.getClass();
                // Dates are stored as epoch milliseconds from Date.getTime(); a Date one second
                // after the epoch binds 1000. A null date stays NULL.
                Long dataTimeMillis = dataTime != null ? Long.valueOf(dataTime.getTime()) : null;
                if (dataTimeMillis == null) {
                    cursor.d(2);
                } else {
                    cursor.g(2, dataTimeMillis.longValue());
                }
                List<CarPropertyModel> properties = carPropertiesModel.getProperties();
                ((CarMapper) ((ItemClickAction) owner).carMapper).getClass();
                Lazy lazy3 = CarMapper.jsonLazy;
                String json5 = JsonConverter.getInstance().toJson(properties);
                if (json5 == null) {
                    cursor.d(3);
                } else {
                    cursor.D(3, json5);
                }
                CarLocationModel carLocationModel = carPropertiesModel.getLocation();
                // The location object goes to the `location` column as JSON; a null result stores
                // NULL.
                String json6 = JsonConverter.getInstance().toJson(carLocationModel);
                if (json6 == null) {
                    cursor.d(4);
                } else {
                    cursor.D(4, json6);
                }
                Boolean requestTakeOver2 = carPropertiesModel.getRequestTakeOver();
                int checkValue = 1;
                int status12 = (requestTakeOver2 != null && requestTakeOver2.booleanValue()) ? 1 : 0;
                if (requestTakeOver2 == null) {
                    cursor.d(5);
                } else {
                    cursor.g(5, (long) status12);
                }
                if (carPropertiesModel.getCustomerType() == null) {
                    cursor.d(6);
                } else {
                    cursor.D(6, carPropertiesModel.getCustomerType());
                }
                if (carPropertiesModel.getHidden() == null) {
                    cursor.d(7);
                } else {
                    // hidden is bound as its int value, not reduced to 1/0 like the Boolean flags.
                    cursor.g(7, carPropertiesModel.getHidden().intValue());
                }
                Boolean isPrivate = carPropertiesModel.isPrivate();
                int status13 = (isPrivate != null && isPrivate.booleanValue()) ? 1 : 0;
                if (isPrivate == null) {
                    cursor.d(8);
                } else {
                    cursor.g(8, (long) status13);
                }
                Boolean rideSetting = carPropertiesModel.getRideSetting();
                int status14 = (rideSetting != null && rideSetting.booleanValue()) ? 1 : 0;
                if (rideSetting == null) {
                    cursor.d(9);
                } else {
                    cursor.g(9, (long) status14);
                }
                Boolean transporting = carPropertiesModel.getTransporting();
                int status15 = (transporting != null && transporting.booleanValue()) ? 1 : 0;
                if (transporting == null) {
                    cursor.d(10);
                } else {
                    cursor.g(10, (long) status15);
                }
                Boolean unsecured = carPropertiesModel.getUnsecured();
                int status16 = (unsecured != null && unsecured.booleanValue()) ? 1 : 0;
                if (unsecured == null) {
                    cursor.d(11);
                } else {
                    cursor.g(11, (long) status16);
                }
                Date unsecuredUntil = carPropertiesModel.getUnsecuredUntil();
                // Same epoch-millisecond encoding as dataTime in column 2.
                Long unsecuredUntilMillis = unsecuredUntil != null ? Long.valueOf(unsecuredUntil.getTime()) : null;
                if (unsecuredUntilMillis == null) {
                    cursor.d(12);
                } else {
                    cursor.g(12, unsecuredUntilMillis.longValue());
                }
                // checkValue starts at 1 and drops to 0 only for an explicit false. Null is
                // handled by the NULL binding below, giving the same 1/0/NULL result as the other
                // flags.
                Boolean check = carPropertiesModel.getCheck();
                if (check != null) {
                    if (!check.booleanValue()) {
                        checkValue = 0;
                    }
                }
                if (check == null) {
                    cursor.d(13);
                } else {
                    cursor.g(13, (long) checkValue);
                }
        }
    }

    @Override // C4.c_2
    public final String c() {
        switch (this.kind) {
            case 0:
                return "INSERT OR REPLACE INTO `CarCapabilities` (`id`,`boxProperties`) VALUES (?,?)";
            case 1:
                return "INSERT OR REPLACE INTO `Car` (`id`,`fullModelName`,`registrationId`,`nick`,`gsmOnline`,`boxInfo`,`tankCapacity`,`pricePerKm`,`currency`,`iBeacon`,`requestTakeOver`,`customerType`,`canEdit`,`canSetup`,`nonExclusive`,`externalHash`,`menuLink`,`carTypeIco`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `CarDetail` (`id`,`fuelName`,`vehicleBatteryRangeMax`,`vehicleBatteryCapacity`,`fuelConsumption`,`fuelCapacity`,`chatLink`,`adminPhone`,`canEditRide`,`canPrivate`,`canCorr`,`generalCodelistName`,`canEdit`,`canSetup`,`canTransport`,`canSos`,`canEmergency`,`externalHash`,`parkingPlaceName`,`parkingSpace`,`menuLink`,`modelNameId`,`fullModelName`,`registrationId`,`vin`,`carTypeIco`,`batteryType`,`parkingPlaceGpslat`,`parkingPlaceGpslng`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `CarProperties` (`idCar`,`dataTime`,`properties`,`location`,`requestTakeOver`,`customerType`,`hidden`,`private`,`rideSetting`,`transport`,`unsecured`,`unsecuredUntil`,`check`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
    }
}
