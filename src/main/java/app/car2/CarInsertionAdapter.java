/*
 * Fills Room insert statements for four car tables, picking the table by kind. createQuery returns
 * an INSERT OR REPLACE statement for CarCapabilities, Car, CarDetail or CarProperties, and bind
 * writes one entity's values into that statement's numbered placeholders, so the 1-based indices
 * in each bind branch must follow the column order of the matching SQL string. Nullable fields
 * become SQL NULL, Booleans become 1 or 0, Dates become epoch milliseconds, and lists or nested
 * objects become JSON text from JsonConverter. Both methods switch on the same final kind, so one
 * instance always serves a single table.
 */
package app.car2;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;
import app.car.db.CarDaoImpl;
import app.car.db.CarDetailDaoImpl;
import app.car.db.CarEntryDaoImpl;
import app.car.db.CarPropertiesDaoImpl;
import com.prirotor.app.entity.car.CarDetailModel;
import com.prirotor.app.entity.car.CarModel;
import com.prirotor.app.entity.car.CarPropertiesModel;

import capabilities.CarCapabilities;
import app.car3.CarBoxInfoModel;
import app.car3.CarLocationModel;
import app.car3.CarPropertyModel;
import app.car3.LatLngModel;
import converters.CarMapper;
import app.ui.list.JsonConverter;
import com.prirotor.app.entity.menu.MenuLinkModel;

import java.util.Date;
import java.util.List;

import kotlin.Lazy;

// Binds the car entities to their insert statements; kind selects the entity and table.
public final class CarInsertionAdapter extends EntityInsertAdapter<Object> {
    /**
     * Selects both the entity type bind() expects and the statement createQuery() returns. Values 0, 1 and 2
     * pick CarCapabilities, Car and CarDetail. Every other value falls through to CarProperties.
     */
    public final int kind;
    /**
     * Its runtime type must match kind. bind() casts it to CarEntryDaoImpl for 0, CarDaoImpl for 1,
     * CarDetailDaoImpl for 2 and CarPropertiesDaoImpl otherwise, so a mismatched pair throws
     * ClassCastException when the mapper is read.
     */
    public final Object owner;

    /**
     * Stores both values without checking them; a kind outside 0 to 2 is not rejected but selects
     * CarProperties in both methods.
     */
    public CarInsertionAdapter(Object owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Casts value to the entity type for kind and binds every placeholder of the matching
     * createQuery statement. Each case returns at its end, so no case runs into the next. A value
     * of another type throws ClassCastException at the first cast, before any column is bound.
     */
    @Override // EntityInsertAdapter
    public final void bind(SQLiteStatement cursor, Object value) {
        // Used only by kind 2 for canEmergency; it stays null when that flag is null, which binds
        // NULL to column 17.
        Integer num = null;
        Object owner = this.owner;
        switch (this.kind) {
            case 0:
                CarCapabilities carCapabilitiesEntity = (CarCapabilities) value;
                // The id is nullable here, so a null id binds NULL instead of failing on unboxing.
                if (carCapabilitiesEntity.getId() == null) {
                    cursor.bindNull(1);
                } else {
                    cursor.bindLong(1, carCapabilitiesEntity.getId());
                }
                CarMapper carMapper = (CarMapper) ((CarEntryDaoImpl) owner).carMapper;
                List boxProperties = carCapabilitiesEntity.getBoxProperties();
                carMapper.getClass();
                Lazy lazy = CarMapper.jsonLazy;
                // The box property list is stored as one JSON text column; when toJson yields
                // null, column 2 is NULL.
                String json = JsonConverter.getInstance().toJson(boxProperties);
                if (json == null) {
                    cursor.bindNull(2);
                    return;
                } else {
                    cursor.bindText(2, json);
                    return;
                }
            case 1:
                CarModel carEntity = (CarModel) value;
                // carId is bound without a null check, unlike the optional columns that follow.
                cursor.bindLong(1, carEntity.getCarId());
                if (carEntity.getFullModelName() == null) {
                    cursor.bindNull(2);
                } else {
                    cursor.bindText(2, carEntity.getFullModelName());
                }
                if (carEntity.getRegistrationId() == null) {
                    cursor.bindNull(3);
                } else {
                    cursor.bindText(3, carEntity.getRegistrationId());
                }
                if (carEntity.getNick() == null) {
                    cursor.bindNull(4);
                } else {
                    cursor.bindText(4, carEntity.getNick());
                }
                Boolean gsmOnline = carEntity.getGsmOnline();
                // Starts at 1 and is reset to 0 further down when nonExclusive is null or false,
                // so only a true flag keeps 1.
                int nonExclusiveValue = 1;
                // Booleans keep three states: true binds 1, false binds 0 and null binds NULL,
                // because the null check below chooses between bindNull and the computed number.
                // For example gsmOnline FALSE gives status 0 and binds 0 to column 5.
                int status = (gsmOnline != null && gsmOnline.booleanValue()) ? 1 : 0;
                if (gsmOnline == null) {
                    cursor.bindNull(5);
                } else {
                    cursor.bindLong(5, (long) status);
                }
                // Kind 1 reads its mapper through CarDaoImpl, so the owner passed for this
                // kind must be one.
                CarMapper carMapper2 = (CarMapper) ((CarDaoImpl) owner).carMapper;
                // The nested box info object is serialized to JSON and stored in the boxInfo
                // column, 6.
                CarBoxInfoModel boxInfoModel = carEntity.getBoxInfo();
                carMapper2.getClass();
                Lazy lazy2 = CarMapper.jsonLazy;
                String json2 = JsonConverter.getInstance().toJson(boxInfoModel);
                if (json2 == null) {
                    cursor.bindNull(6);
                } else {
                    cursor.bindText(6, json2);
                }
                // Numeric optional fields go through bindDouble, so tankCapacity and pricePerKm
                // are stored as floating-point values.
                if (carEntity.getTankCapacity() == null) {
                    cursor.bindNull(7);
                } else {
                    cursor.bindDouble(7, carEntity.getTankCapacity());
                }
                if (carEntity.getPricePerKm() == null) {
                    cursor.bindNull(8);
                } else {
                    cursor.bindDouble(8, carEntity.getPricePerKm());
                }
                if (carEntity.getCurrency() == null) {
                    cursor.bindNull(9);
                } else {
                    cursor.bindText(9, carEntity.getCurrency());
                }
                if (carEntity.getIBeacon() == null) {
                    cursor.bindNull(10);
                } else {
                    cursor.bindText(10, carEntity.getIBeacon());
                }
                // requestTakeOver in column 11, canEdit in 13 and canSetup in 14 use the same
                // three-state mapping as gsmOnline.
                Boolean requestTakeOver = carEntity.getRequestTakeOver();
                int status2 = (requestTakeOver != null && requestTakeOver.booleanValue()) ? 1 : 0;
                if (requestTakeOver == null) {
                    cursor.bindNull(11);
                } else {
                    cursor.bindLong(11, (long) status2);
                }
                if (carEntity.getCustomerType() == null) {
                    cursor.bindNull(12);
                } else {
                    cursor.bindText(12, carEntity.getCustomerType());
                }
                Boolean canEdit = carEntity.getCanEdit();
                int status3 = (canEdit != null && canEdit.booleanValue()) ? 1 : 0;
                if (canEdit == null) {
                    cursor.bindNull(13);
                } else {
                    cursor.bindLong(13, (long) status3);
                }
                Boolean canSetup = carEntity.getCanSetup();
                int status4 = (canSetup != null && canSetup.booleanValue()) ? 1 : 0;
                if (canSetup == null) {
                    cursor.bindNull(14);
                } else {
                    cursor.bindLong(14, (long) status4);
                }
                Boolean nonExclusive = carEntity.getNonExclusive();
                // Same mapping as the other flags, written as branches: null or false clears
                // nonExclusiveValue to 0, true leaves 1, and null still binds NULL below.
                if (nonExclusive == null) {
                    nonExclusiveValue = 0;
                } else if (!nonExclusive.booleanValue()) {
                    nonExclusiveValue = 0;
                }
                if (nonExclusive == null) {
                    cursor.bindNull(15);
                } else {
                    cursor.bindLong(15, (long) nonExclusiveValue);
                }
                if (carEntity.getExternalHash() == null) {
                    cursor.bindNull(16);
                } else {
                    cursor.bindText(16, carEntity.getExternalHash());
                }
                // The menu link list is written as JSON into column 17, whose SQL name is
                // menuLink.
                List<MenuLinkModel> menuLinks = carEntity.getMenuLinks();
                ((CarMapper) ((CarDaoImpl) owner).carMapper).getClass();
                String json3 = JsonConverter.getInstance().toJson(menuLinks);
                if (json3 == null) {
                    cursor.bindNull(17);
                } else {
                    cursor.bindText(17, json3);
                }
                // Column 18, carTypeIco, is the last placeholder of the Car statement, so the case
                // returns after it.
                if (carEntity.getCarTypeIco() == null) {
                    cursor.bindNull(18);
                    return;
                } else {
                    cursor.bindText(18, carEntity.getCarTypeIco());
                    return;
                }
            case 2:
                // Column order here follows the CarDetail column list in createQuery, 29 columns
                // in all.
                CarDetailModel carDetailModel = (CarDetailModel) value;
                cursor.bindLong(1, carDetailModel.getCarId());
                if (carDetailModel.getFuelName() == null) {
                    cursor.bindNull(2);
                } else {
                    cursor.bindText(2, carDetailModel.getFuelName());
                }
                if (carDetailModel.getVehicleBatteryRangeMax() == null) {
                    cursor.bindNull(3);
                } else {
                    cursor.bindDouble(3, carDetailModel.getVehicleBatteryRangeMax());
                }
                if (carDetailModel.getVehicleBatteryCapacity() == null) {
                    cursor.bindNull(4);
                } else {
                    cursor.bindDouble(4, carDetailModel.getVehicleBatteryCapacity());
                }
                if (carDetailModel.getFuelConsumption() == null) {
                    cursor.bindNull(5);
                } else {
                    cursor.bindDouble(5, carDetailModel.getFuelConsumption());
                }
                if (carDetailModel.getFuelCapacity() == null) {
                    cursor.bindNull(6);
                } else {
                    cursor.bindDouble(6, carDetailModel.getFuelCapacity());
                }
                if (carDetailModel.getChatLink() == null) {
                    cursor.bindNull(7);
                } else {
                    cursor.bindText(7, carDetailModel.getChatLink());
                }
                if (carDetailModel.getAdminPhone() == null) {
                    cursor.bindNull(8);
                } else {
                    cursor.bindText(8, carDetailModel.getAdminPhone());
                }
                // The permission flags in columns 9 to 16 all map true to 1, false to 0 and null
                // to NULL.
                Boolean canEditRide = carDetailModel.getCanEditRide();
                int status5 = (canEditRide != null && canEditRide.booleanValue()) ? 1 : 0;
                if (canEditRide == null) {
                    cursor.bindNull(9);
                } else {
                    cursor.bindLong(9, (long) status5);
                }
                Boolean canPrivate = carDetailModel.getCanPrivate();
                int status6 = (canPrivate != null && canPrivate.booleanValue()) ? 1 : 0;
                if (canPrivate == null) {
                    cursor.bindNull(10);
                } else {
                    cursor.bindLong(10, (long) status6);
                }
                Boolean canCorr = carDetailModel.getCanCorrectLogBook();
                int status7 = (canCorr != null && canCorr.booleanValue()) ? 1 : 0;
                if (canCorr == null) {
                    cursor.bindNull(11);
                } else {
                    cursor.bindLong(11, (long) status7);
                }
                if (carDetailModel.getGeneralCodelistName() == null) {
                    cursor.bindNull(12);
                } else {
                    cursor.bindText(12, carDetailModel.getGeneralCodelistName());
                }
                Boolean canEdit2 = carDetailModel.getCanEdit();
                int status8 = (canEdit2 != null && canEdit2.booleanValue()) ? 1 : 0;
                if (canEdit2 == null) {
                    cursor.bindNull(13);
                } else {
                    cursor.bindLong(13, (long) status8);
                }
                Boolean canSetup2 = carDetailModel.getCanSetup();
                int status9 = (canSetup2 != null && canSetup2.booleanValue()) ? 1 : 0;
                if (canSetup2 == null) {
                    cursor.bindNull(14);
                } else {
                    cursor.bindLong(14, (long) status9);
                }
                Boolean canTransport = carDetailModel.getCanTransport();
                int status10 = (canTransport != null && canTransport.booleanValue()) ? 1 : 0;
                if (canTransport == null) {
                    cursor.bindNull(15);
                } else {
                    cursor.bindLong(15, (long) status10);
                }
                Boolean canSos = carDetailModel.getCanSos();
                int status11 = (canSos != null && canSos.booleanValue()) ? 1 : 0;
                if (canSos == null) {
                    cursor.bindNull(16);
                } else {
                    cursor.bindLong(16, (long) status11);
                }
                // canEmergency goes through num instead of a primitive status: TRUE makes num 1,
                // FALSE makes it 0, and null leaves num null so column 17 gets NULL.
                Boolean canEmergency = carDetailModel.getCanEmergency();
                if (canEmergency != null) {
                    num = Integer.valueOf(canEmergency.booleanValue() ? 1 : 0);
                }
                if (num == null) {
                    cursor.bindNull(17);
                } else {
                    cursor.bindLong(17, (long) num.intValue());
                }
                if (carDetailModel.getExternalHash() == null) {
                    cursor.bindNull(18);
                } else {
                    cursor.bindText(18, carDetailModel.getExternalHash());
                }
                if (carDetailModel.getParkingPlaceName() == null) {
                    cursor.bindNull(19);
                } else {
                    cursor.bindText(19, carDetailModel.getParkingPlaceName());
                }
                if (carDetailModel.getParkingSpace() == null) {
                    cursor.bindNull(20);
                } else {
                    cursor.bindText(20, carDetailModel.getParkingSpace());
                }
                // The owner is cast to CarDetailDaoImpl for this kind, so a different owner type
                // throws here.
                CarMapper carMapper3 = (CarMapper) ((CarDetailDaoImpl) owner).carMapper;
                List<MenuLinkModel> menuLinks2 = carDetailModel.getMenuLinks();
                carMapper3.getClass();
                String json4 = JsonConverter.getInstance().toJson(menuLinks2);
                if (json4 == null) {
                    cursor.bindNull(21);
                } else {
                    cursor.bindText(21, json4);
                }
                // modelNameId and, further down, batteryType are whole numbers bound with
                // bindLong, unlike the doubles above.
                if (carDetailModel.getModelNameId() == null) {
                    cursor.bindNull(22);
                } else {
                    cursor.bindLong(22, carDetailModel.getModelNameId());
                }
                if (carDetailModel.getFullModelName() == null) {
                    cursor.bindNull(23);
                } else {
                    cursor.bindText(23, carDetailModel.getFullModelName());
                }
                if (carDetailModel.getRegistrationId() == null) {
                    cursor.bindNull(24);
                } else {
                    cursor.bindText(24, carDetailModel.getRegistrationId());
                }
                if (carDetailModel.getVin() == null) {
                    cursor.bindNull(25);
                } else {
                    cursor.bindText(25, carDetailModel.getVin());
                }
                if (carDetailModel.getCarTypeIco() == null) {
                    cursor.bindNull(26);
                } else {
                    cursor.bindText(26, carDetailModel.getCarTypeIco());
                }
                if (carDetailModel.getBatteryType() == null) {
                    cursor.bindNull(27);
                } else {
                    cursor.bindLong(27, carDetailModel.getBatteryType());
                }
                // The parking GPS point is flattened into two columns, latitude in 28 and
                // longitude in 29. A null point binds NULL to both; a point with one null
                // coordinate binds NULL to that column alone, e.g. latitude 48.1 with a null
                // longitude stores 48.1 and NULL.
                LatLngModel latLngModel = carDetailModel.getParkingPlaceGps();
                if (latLngModel != null) {
                    if (latLngModel.getLatitude() == null) {
                        cursor.bindNull(28);
                    } else {
                        cursor.bindDouble(28, latLngModel.getLatitude());
                    }
                    if (latLngModel.getLongitude() == null) {
                        cursor.bindNull(29);
                        return;
                    } else {
                        cursor.bindDouble(29, latLngModel.getLongitude());
                        return;
                    }
                } else {
                    cursor.bindNull(28);
                    cursor.bindNull(29);
                    return;
                }
            default:
                // Reached for every kind other than 0, 1 and 2, negative values included.
                CarPropertiesModel carPropertiesModel = (CarPropertiesModel) value;
                if (carPropertiesModel.getCarId() == null) {
                    cursor.bindNull(1);
                } else {
                    cursor.bindLong(1, carPropertiesModel.getCarId());
                }
                // The owner is cast to CarPropertiesDaoImpl for this kind, so a different owner
                // type throws here.
                CarMapper carMapper4 = (CarMapper) ((CarPropertiesDaoImpl) owner).carMapper;
                Date dataTime = carPropertiesModel.getDataTime();
                carMapper4.getClass();
                // A Date is stored as its epoch milliseconds from getTime, e.g. new Date(1000)
                // binds 1000; a null Date binds NULL in column 2.
                Long dataTimeMillis = dataTime != null ? Long.valueOf(dataTime.getTime()) : null;
                if (dataTimeMillis == null) {
                    cursor.bindNull(2);
                } else {
                    cursor.bindLong(2, dataTimeMillis.longValue());
                }
                // properties and, further down, location are each stored as one JSON text column,
                // 3 and 4.
                List<CarPropertyModel> properties = carPropertiesModel.getProperties();
                ((CarMapper) ((CarPropertiesDaoImpl) owner).carMapper).getClass();
                Lazy lazy3 = CarMapper.jsonLazy;
                String json5 = JsonConverter.getInstance().toJson(properties);
                if (json5 == null) {
                    cursor.bindNull(3);
                } else {
                    cursor.bindText(3, json5);
                }
                CarLocationModel carLocationModel = carPropertiesModel.getLocation();
                String json6 = JsonConverter.getInstance().toJson(carLocationModel);
                if (json6 == null) {
                    cursor.bindNull(4);
                } else {
                    cursor.bindText(4, json6);
                }
                Boolean requestTakeOver2 = carPropertiesModel.getRequestTakeOver();
                // Starts at 1 and is cleared in the check step below when check is false.
                int checkValue = 1;
                int status12 = (requestTakeOver2 != null && requestTakeOver2.booleanValue()) ? 1 : 0;
                if (requestTakeOver2 == null) {
                    cursor.bindNull(5);
                } else {
                    cursor.bindLong(5, (long) status12);
                }
                if (carPropertiesModel.getCustomerType() == null) {
                    cursor.bindNull(6);
                } else {
                    cursor.bindText(6, carPropertiesModel.getCustomerType());
                }
                // hidden is bound as its int value directly, not mapped to 0 or 1, so any number
                // passes through unchanged; a null hidden binds NULL.
                if (carPropertiesModel.getHidden() == null) {
                    cursor.bindNull(7);
                } else {
                    cursor.bindLong(7, carPropertiesModel.getHidden().intValue());
                }
                Boolean isPrivate = carPropertiesModel.isPrivate();
                int status13 = (isPrivate != null && isPrivate.booleanValue()) ? 1 : 0;
                if (isPrivate == null) {
                    cursor.bindNull(8);
                } else {
                    cursor.bindLong(8, (long) status13);
                }
                Boolean rideSetting = carPropertiesModel.getRideSetting();
                int status14 = (rideSetting != null && rideSetting.booleanValue()) ? 1 : 0;
                if (rideSetting == null) {
                    cursor.bindNull(9);
                } else {
                    cursor.bindLong(9, (long) status14);
                }
                Boolean transporting = carPropertiesModel.getTransporting();
                int status15 = (transporting != null && transporting.booleanValue()) ? 1 : 0;
                if (transporting == null) {
                    cursor.bindNull(10);
                } else {
                    cursor.bindLong(10, (long) status15);
                }
                Boolean unsecured = carPropertiesModel.getUnsecured();
                int status16 = (unsecured != null && unsecured.booleanValue()) ? 1 : 0;
                if (unsecured == null) {
                    cursor.bindNull(11);
                } else {
                    cursor.bindLong(11, (long) status16);
                }
                Date unsecuredUntil = carPropertiesModel.getUnsecuredUntil();
                // unsecuredUntil follows the same Date-to-milliseconds rule as dataTime, into
                // column 12.
                Long unsecuredUntilMillis = unsecuredUntil != null ? Long.valueOf(unsecuredUntil.getTime()) : null;
                if (unsecuredUntilMillis == null) {
                    cursor.bindNull(12);
                } else {
                    cursor.bindLong(12, unsecuredUntilMillis.longValue());
                }
                // check ends as 1 for true, 0 for false and NULL when null, like the other flags.
                Boolean check = carPropertiesModel.getCheck();
                if (check != null) {
                    if (!check.booleanValue()) {
                        checkValue = 0;
                    }
                }
                if (check == null) {
                    cursor.bindNull(13);
                } else {
                    cursor.bindLong(13, (long) checkValue);
                }
        }
    }

    /**
     * Returns the statement for the same kind that bind uses. INSERT OR REPLACE makes SQLite
     * delete a row that clashes on a primary key or unique constraint and insert the new one, so
     * storing an entity already present overwrites it. The column lists hold 2, 18, 29 and 13
     * columns for kinds 0, 1, 2 and the rest.
     */
    @Override // EntityInsertAdapter
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "INSERT OR REPLACE INTO `CarCapabilities` (`id`,`boxProperties`) VALUES (?,?)";
            case 1:
                return "INSERT OR REPLACE INTO `Car` (`id`,`fullModelName`,`registrationId`,`nick`,`gsmOnline`,`boxInfo`,`tankCapacity`,`pricePerKm`,`currency`,`iBeacon`,`requestTakeOver`,`customerType`,`canEdit`,`canSetup`,`nonExclusive`,`externalHash`,`menuLink`,`carTypeIco`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `CarDetail` (`id`,`fuelName`,`vehicleBatteryRangeMax`,`vehicleBatteryCapacity`,`fuelConsumption`,`fuelCapacity`,`chatLink`,`adminPhone`,`canEditRide`,`canPrivate`,`canCorr`,`generalCodelistName`,`canEdit`,`canSetup`,`canTransport`,`canSos`,`canEmergency`,`externalHash`,`parkingPlaceName`,`parkingSpace`,`menuLink`,`modelNameId`,`fullModelName`,`registrationId`,`vin`,`carTypeIco`,`batteryType`,`parkingPlaceGpslat`,`parkingPlaceGpslng`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            default:
                // Identifiers are backtick-quoted, which lets SQL keywords such as private and
                // check serve as column names.
                return "INSERT OR REPLACE INTO `CarProperties` (`idCar`,`dataTime`,`properties`,`location`,`requestTakeOver`,`customerType`,`hidden`,`private`,`rideSetting`,`transport`,`unsecured`,`unsecuredUntil`,`check`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
    }
}
