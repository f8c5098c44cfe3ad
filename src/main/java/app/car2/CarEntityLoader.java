/*
 * Implements a one-argument function that takes an open SQLiteConnection and looks up one row by
 * carId in one of three tables, chosen by kind. It returns a CarDetailModel, a CarCapabilities or
 * a CarPropertiesModel, or null when no row matches. Each branch prepares a statement, binds carId
 * to its single placeholder, resolves column indexes by name, steps once and closes the statement
 * in a finally block. Integer columns that hold flags become Boolean: SQL NULL gives null, 0 gives
 * false and any other value gives true. JSON text columns are decoded through the shared
 * JsonConverter instance with list type tokens, and epoch-millisecond columns become Date.
 */
package app.car2;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import app.car.db.CarDetailDaoImpl;
import app.car.db.CarEntryDaoImpl;
import app.car.db.CarPropertiesDaoImpl;
import app.car3.CarLocationModel;
import app.car3.LatLngModel;
import app.ui.list.JsonConverter;
import capabilities.CarCapabilities;
import com.prirotor.app.entity.car.CarDetailModel;
import com.prirotor.app.entity.car.CarPropertiesModel;
import converters.BoxPropertiesListToken;
import converters.CarMapper;
import converters.MenuLinkListToken;
import converters.PropertiesListToken;

import java.util.Date;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.functions.Function1;

/**
 * Reads one car row from the connection passed to {@link #invoke}; {@code kind} selects
 * the capabilities (0), detail (1) or properties query.
 */
public final class CarEntityLoader implements Function1 {
    /**
     * Branch selector read on every invoke call: 1 runs the CarDetail query, 0 the CarCapabilities
     * query, and any other value, such as 2 or -1, the CarProperties query.
     */
    public final int kind;
    /**
     * Its type must match kind: CarDetailDaoImpl for 1, CarEntryDaoImpl for 0, CarPropertiesDaoImpl otherwise.
     * Any other type makes the cast in invoke throw ClassCastException.
     */
    public final Object owner;
    /**
     * Bound to the single placeholder of whichever query kind selects; it matches the id column
     * for kinds 0 and 1 and the idCar column otherwise.
     */
    public final long carId;

    /**
     * Only stores the three values; no type check on owner happens until invoke casts it, so a
     * mismatch with kind shows up only when the function runs.
     */
    public CarEntityLoader(int kind, long carId, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.carId = carId;
    }

    /**
     * Expects input to be a SQLiteConnection, and any other type throws ClassCastException at the
     * cast in each branch. The connection is only borrowed: each branch closes the statement it
     * prepares, never the connection.
     */
    @Override
    public final Object invoke(Object input) {
        // Each case returns from inside its try block, so control never falls through from one
        // case into the next.
        switch (kind) {
            case 1: {
                SQLiteConnection db = (SQLiteConnection) input;
                CarDetailDaoImpl source = (CarDetailDaoImpl) owner;
                // LIMIT 1 means step is called at most once; if several rows share the id, only
                // the first one SQLite yields is mapped.
                SQLiteStatement c = db.prepare("SELECT * FROM CarDetail WHERE id == ? LIMIT 1");
                try {
                    // SQLite placeholders are 1-based, so index 1 binds the single question mark
                    // in the query.
                    c.bindLong(1, carId);

                    // All 29 indexes are resolved before stepping, so a renamed or missing column
                    // throws here even when no row matches; the finally block still closes the
                    // statement.
                    int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(c, "id");
                    int columnIndex1 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "fuelName");
                    int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "vehicleBatteryRangeMax");
                    int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "vehicleBatteryCapacity");
                    int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "fuelConsumption");
                    int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "fuelCapacity");
                    int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "chatLink");
                    int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "adminPhone");
                    int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "canEditRide");
                    int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "canPrivate");
                    int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "canCorr");
                    int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "generalCodelistName");
                    int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "canEdit");
                    int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "canSetup");
                    int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "canTransport");
                    int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "canSos");
                    int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "canEmergency");
                    int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "externalHash");
                    int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "parkingPlaceName");
                    int columnIndex19 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "parkingSpace");
                    int columnIndex20 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "menuLink");
                    int columnIndex21 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "modelNameId");
                    int columnIndex22 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "fullModelName");
                    int columnIndex23 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "registrationId");
                    int columnIndex24 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "vin");
                    int columnIndex25 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "carTypeIco");
                    int columnIndex26 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "batteryType");
                    int columnIndex27 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "parkingPlaceGpslat");
                    int columnIndex28 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "parkingPlaceGpslng");
                    // Holds the method result; it is assigned exactly once in either the row
                    // branch or the no-row branch before being returned.
                    Object deepCopy;
                    if (c.step()) {
                        // The only column in this branch read without an isNull check, so a NULL
                        // id is not turned into a Java null here.
                        long id = c.getLong(columnIndex);

                        String fuelName;
                        if (c.isNull(columnIndex1)) {
                            fuelName = null;
                        } else {
                            fuelName = c.getText(columnIndex1);
                        }

                        Double vehicleBatteryRangeMax;
                        if (c.isNull(columnIndex2)) {
                            vehicleBatteryRangeMax = null;
                        } else {
                            vehicleBatteryRangeMax = c.getDouble(columnIndex2);
                        }

                        Double vehicleBatteryCapacity;
                        if (c.isNull(columnIndex3)) {
                            vehicleBatteryCapacity = null;
                        } else {
                            vehicleBatteryCapacity = c.getDouble(columnIndex3);
                        }

                        Double fuelConsumption;
                        if (c.isNull(columnIndex4)) {
                            fuelConsumption = null;
                        } else {
                            fuelConsumption = c.getDouble(columnIndex4);
                        }

                        Double fuelCapacity;
                        if (c.isNull(columnIndex5)) {
                            fuelCapacity = null;
                        } else {
                            fuelCapacity = c.getDouble(columnIndex5);
                        }

                        String chatLink;
                        if (c.isNull(columnIndex6)) {
                            chatLink = null;
                        } else {
                            chatLink = c.getText(columnIndex6);
                        }

                        String adminPhone;
                        if (c.isNull(columnIndex7)) {
                            adminPhone = null;
                        } else {
                            adminPhone = c.getText(columnIndex7);
                        }

                        // Flag pattern used for every can* column: the long is narrowed to int and
                        // compared with zero. For example a stored 1 or 5 gives true, 0 gives
                        // false and NULL gives null.
                        Boolean canEditRide1;
                        Integer nullableInt;
                        if (c.isNull(columnIndex8)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex8);
                        }

                        if (nullableInt == null) {
                            canEditRide1 = null;
                        } else {
                            canEditRide1 = nullableInt != 0;
                        }

                        // nullableInt is shared scratch for all flag columns; both branches of
                        // each isNull check assign it, so no value from an earlier column carries
                        // over.
                        Boolean canPrivate1;
                        if (c.isNull(columnIndex9)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex9);
                        }

                        if (nullableInt == null) {
                            canPrivate1 = null;
                        } else {
                            canPrivate1 = nullableInt != 0;
                        }

                        Boolean canCorr1;
                        if (c.isNull(columnIndex10)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex10);
                        }

                        if (nullableInt == null) {
                            canCorr1 = null;
                        } else {
                            canCorr1 = nullableInt != 0;
                        }

                        String generalCodelistName;
                        if (c.isNull(columnIndex11)) {
                            generalCodelistName = null;
                        } else {
                            generalCodelistName = c.getText(columnIndex11);
                        }

                        Boolean canEdit1;
                        if (c.isNull(columnIndex12)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex12);
                        }

                        if (nullableInt == null) {
                            canEdit1 = null;
                        } else {
                            canEdit1 = nullableInt != 0;
                        }

                        Boolean canSetup1;
                        if (c.isNull(columnIndex13)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex13);
                        }

                        if (nullableInt == null) {
                            canSetup1 = null;
                        } else {
                            canSetup1 = nullableInt != 0;
                        }

                        Boolean canTransport1;
                        if (c.isNull(columnIndex14)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex14);
                        }

                        if (nullableInt == null) {
                            canTransport1 = null;
                        } else {
                            canTransport1 = nullableInt != 0;
                        }

                        Boolean canSos1;
                        if (c.isNull(columnIndex15)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex15);
                        }

                        if (nullableInt == null) {
                            canSos1 = null;
                        } else {
                            canSos1 = nullableInt != 0;
                        }

                        Boolean canEmergency1;
                        if (c.isNull(columnIndex16)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex16);
                        }

                        if (nullableInt == null) {
                            canEmergency1 = null;
                        } else {
                            canEmergency1 = nullableInt != 0;
                        }

                        String externalHash;
                        if (c.isNull(columnIndex17)) {
                            externalHash = null;
                        } else {
                            externalHash = c.getText(columnIndex17);
                        }

                        String parkingPlaceName;
                        if (c.isNull(columnIndex18)) {
                            parkingPlaceName = null;
                        } else {
                            parkingPlaceName = c.getText(columnIndex18);
                        }

                        String parkingSpace;
                        if (c.isNull(columnIndex19)) {
                            parkingSpace = null;
                        } else {
                            parkingSpace = c.getText(columnIndex19);
                        }

                        // Raw JSON text of the menuLink column; it is not stored directly but
                        // decoded into menuLinks below.
                        String value;
                        if (c.isNull(columnIndex20)) {
                            value = null;
                        } else {
                            value = c.getText(columnIndex20);
                        }

                        CarMapper carMapper = (CarMapper) source.carMapper;
                        // getClass on the mapper throws NullPointerException if the DAO's
                        // carMapper field is null, before any JSON decoding happens.
                        carMapper.getClass();
                        // Decodes the menuLink text with the list type from MenuLinkListToken, so
                        // the element type is known to the converter at runtime; the result is
                        // cast to a raw List.
                        List menuLinks = (List) JsonConverter.getInstance().fromJson(value, new MenuLinkListToken().getType());
                        Long modelNameId;
                        if (c.isNull(columnIndex21)) {
                            modelNameId = null;
                        } else {
                            modelNameId = c.getLong(columnIndex21);
                        }

                        String fullModelName;
                        if (c.isNull(columnIndex22)) {
                            fullModelName = null;
                        } else {
                            fullModelName = c.getText(columnIndex22);
                        }

                        String registrationId;
                        if (c.isNull(columnIndex23)) {
                            registrationId = null;
                        } else {
                            registrationId = c.getText(columnIndex23);
                        }

                        String vin;
                        if (c.isNull(columnIndex24)) {
                            vin = null;
                        } else {
                            vin = c.getText(columnIndex24);
                        }

                        String carTypeIco;
                        if (c.isNull(columnIndex25)) {
                            carTypeIco = null;
                        } else {
                            carTypeIco = c.getText(columnIndex25);
                        }

                        // Kept as a Long straight from the integer column, not converted into a
                        // flag or enum.
                        Long batteryType;
                        if (c.isNull(columnIndex26)) {
                            batteryType = null;
                        } else {
                            batteryType = c.getLong(columnIndex26);
                        }

                        LatLngModel latLngModel;
                        // A location object is built when at least one coordinate is present. For
                        // example lat 50.1 with lng NULL gives LatLngModel(50.1, null), while both
                        // NULL gives a null latLngModel rather than an empty object.
                        if (!c.isNull(columnIndex27) || !c.isNull(columnIndex28)) {
                            Double gpsLat;
                            if (c.isNull(columnIndex27)) {
                                gpsLat = null;
                            } else {
                                gpsLat = c.getDouble(columnIndex27);
                            }

                            Double gpsLng;
                            if (c.isNull(columnIndex28)) {
                                gpsLng = null;
                            } else {
                                gpsLng = c.getDouble(columnIndex28);
                            }

                            latLngModel = new LatLngModel(gpsLat, gpsLng);
                        } else {
                            latLngModel = null;
                        }

                        // Arguments are positional and do not follow column order: latLngModel and
                        // menuLinks come right after parkingSpace, before modelNameId, so any
                        // change to the constructor's parameter list must be mirrored here.
                        deepCopy = new CarDetailModel(
                                id,
                                fuelName,
                                vehicleBatteryRangeMax,
                                vehicleBatteryCapacity,
                                fuelConsumption,
                                fuelCapacity,
                                chatLink,
                                adminPhone,
                                canEditRide1,
                                canPrivate1,
                                canCorr1,
                                generalCodelistName,
                                canEdit1,
                                canSetup1,
                                canTransport1,
                                canSos1,
                                canEmergency1,
                                externalHash,
                                parkingPlaceName,
                                parkingSpace,
                                latLngModel,
                                menuLinks,
                                modelNameId,
                                fullModelName,
                                registrationId,
                                vin,
                                carTypeIco,
                                batteryType
                        );
                    } else {
                        // No row with this id: the caller receives null instead of an exception.
                        deepCopy = null;
                    }

                    return deepCopy;
                } finally {
                    // Runs on every exit path, including a throw from getColumnIndexOrThrow or the
                    // JSON decoding, so the prepared statement is always released.
                    c.close();
                }
            }
            case 0: {
                SQLiteConnection db = (SQLiteConnection) input;
                CarEntryDaoImpl config = (CarEntryDaoImpl) owner;
                // Forces a NullPointerException if owner is null, before the statement is
                // prepared; a non-null owner of the wrong type already failed at the cast above.
                config.getClass();
                SQLiteStatement c = db.prepare("SELECT * FROM CarCapabilities WHERE id == ? LIMIT 1");

                try {
                    c.bindLong(1, carId);
                    // Only two columns exist for this query; both are resolved before stepping, as
                    // in the detail branch.
                    int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(c, "id");
                    int columnIndex1 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "boxProperties");
                    Object deepCopy;
                    if (c.step()) {
                        // Unlike the detail branch, id here is read through an isNull check, so a
                        // NULL id reaches CarCapabilities as null.
                        Long id;
                        if (c.isNull(columnIndex)) {
                            id = null;
                        } else {
                            id = c.getLong(columnIndex);
                        }

                        String boxProperties;
                        if (c.isNull(columnIndex1)) {
                            boxProperties = null;
                        } else {
                            boxProperties = c.getText(columnIndex1);
                        }

                        ((CarMapper) config.carMapper).getClass();
                        Lazy jsonLazy = CarMapper.jsonLazy;
                        // boxProperties JSON is decoded with the list type from
                        // BoxPropertiesListToken; the decoded list, not the raw text, is what
                        // CarCapabilities receives.
                        List boxPropertiesList = (List) JsonConverter.getInstance().fromJson(boxProperties, new BoxPropertiesListToken().getType());
                        deepCopy = new CarCapabilities(id, boxPropertiesList);
                    } else {
                        deepCopy = null;
                    }

                    return deepCopy;
                } finally {
                    c.close();
                }
            }
            default: {
                SQLiteConnection db = (SQLiteConnection) input;
                // owner must be a CarPropertiesDaoImpl here. car.carMapper is cast before the query is
                // prepared, so a wrong type fails without touching db.
                CarPropertiesDaoImpl car = (CarPropertiesDaoImpl) owner;
                // The mapper is taken from the DAO here, ahead of the query, and is later
                // null-checked with getClass once a row is found.
                CarMapper carMapper = (CarMapper) car.carMapper;
                // note: uses CarProperties query and columns
                SQLiteStatement c = db.prepare("SELECT * FROM CarProperties WHERE idCar == ? LIMIT 1");

                try {
                    c.bindLong(1, carId);

                    // Index variables are numbered 5 to 16 after the first, but only their column
                    // names tie them to the reads below.
                    int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(c, "idCar");
                    int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "dataTime");
                    int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "properties");
                    int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "location");
                    int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "requestTakeOver");
                    int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "customerType");
                    int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "hidden");
                    int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "private");
                    int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "rideSetting");
                    int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "transport");
                    int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "unsecured");
                    int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "unsecuredUntil");
                    // The column name check is passed as a plain string to the index lookup; only
                    // the SQL text in the prepare call above needs quoting rules.
                    int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(c, "check");
                    Object deepCopy;
                    if (c.step()) {
                        Long idCar;
                        if (c.isNull(columnIndex)) {
                            idCar = null;
                        } else {
                            idCar = c.getLong(columnIndex);
                        }

                        // Held as a Number so that a missing value stays null, and is unboxed only
                        // after the null test below.
                        Number timestamp;
                        if (c.isNull(columnIndex5)) {
                            timestamp = null;
                        } else {
                            timestamp = c.getLong(columnIndex5);
                        }

                        carMapper.getClass();
                        Date dataTime;
                        // The stored long is treated as milliseconds since the Unix epoch. For
                        // example 1000 gives a Date one second after the epoch, while NULL gives a
                        // null dataTime instead of a Date at the epoch.
                        if (timestamp != null) {
                            long timestampMillis = timestamp.longValue();
                            dataTime = new Date(timestampMillis);
                        } else {
                            dataTime = null;
                        }

                        String value;
                        if (c.isNull(columnIndex6)) {
                            value = null;
                        } else {
                            value = c.getText(columnIndex6);
                        }

                        Lazy jsonLazy = CarMapper.jsonLazy;
                        // Decodes the properties column as a list typed by PropertiesListToken, in
                        // the same way the other JSON columns are decoded.
                        List propertiesList = (List) JsonConverter.getInstance().fromJson(value, new PropertiesListToken().getType());
                        String location;
                        if (c.isNull(columnIndex7)) {
                            location = null;
                        } else {
                            location = c.getText(columnIndex7);
                        }

                        // The location column is decoded directly into a CarLocationModel by
                        // class, not through a type token, because it holds a single object rather
                        // than a list.
                        CarLocationModel locationModel = (CarLocationModel) JsonConverter.getInstance().fromJson(location, CarLocationModel.class);

                        Boolean requestTakeOver;
                        Integer nullableInt;
                        if (c.isNull(columnIndex8)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex8);
                        }

                        if (nullableInt == null) {
                            requestTakeOver = null;
                        } else {
                            // deepCopy serves as scratch space for each flag here; it is
                            // reassigned at the end of the row branch, so none of these
                            // intermediate Boolean values is ever returned.
                            deepCopy = false;
                            if (nullableInt != 0) {
                                deepCopy = true;
                            }
                            // The cast cannot fail because deepCopy was just given a Boolean on
                            // both paths. For example a stored 3 leaves it true and a stored 0
                            // leaves it false.
                            requestTakeOver = (Boolean) deepCopy;
                        }

                        String customerType;
                        if (c.isNull(columnIndex9)) {
                            customerType = null;
                        } else {
                            customerType = c.getText(columnIndex9);
                        }

                        // hidden is kept as a Long, not converted to Boolean like the other
                        // integer columns, so values such as 2 keep their exact number.
                        Long hidden;
                        if (c.isNull(columnIndex10)) {
                            hidden = null;
                        } else {
                            hidden = c.getLong(columnIndex10);
                        }

                        // The column is named private; the local variable is isPrivate because
                        // private is a reserved word in Java.
                        Boolean isPrivate;
                        if (c.isNull(columnIndex11)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex11);
                        }

                        if (nullableInt == null) {
                            isPrivate = null;
                        } else {
                            deepCopy = false;
                            if (nullableInt != 0) {
                                deepCopy = true;
                            }
                            isPrivate = (Boolean) deepCopy;
                        }

                        Boolean rideSetting;
                        if (c.isNull(columnIndex12)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex12);
                        }

                        if (nullableInt == null) {
                            rideSetting = null;
                        } else {
                            deepCopy = false;
                            if (nullableInt != 0) {
                                deepCopy = true;
                            }
                            rideSetting = (Boolean) deepCopy;
                        }

                        Boolean transport;
                        if (c.isNull(columnIndex13)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex13);
                        }

                        if (nullableInt == null) {
                            transport = null;
                        } else {
                            deepCopy = false;
                            if (nullableInt != 0) {
                                deepCopy = true;
                            }
                            transport = (Boolean) deepCopy;
                        }

                        Boolean unsecured;
                        if (c.isNull(columnIndex14)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex14);
                        }

                        if (nullableInt == null) {
                            unsecured = null;
                        } else {
                            deepCopy = false;
                            if (nullableInt != 0) {
                                deepCopy = true;
                            }
                            unsecured = (Boolean) deepCopy;
                        }

                        Date unsecuredUntil;
                        Number unsecuredUntilTimestamp;
                        if (c.isNull(columnIndex15)) {
                            unsecuredUntilTimestamp = null;
                        } else {
                            unsecuredUntilTimestamp = c.getLong(columnIndex15);
                        }

                        // Same millisecond conversion as dataTime: NULL stays null, and any other
                        // value, zero included, becomes a Date.
                        if (unsecuredUntilTimestamp != null) {
                            long timestampMillis = unsecuredUntilTimestamp.longValue();
                            unsecuredUntil = new Date(timestampMillis);
                        } else {
                            unsecuredUntil = null;
                        }

                        Boolean check;
                        if (c.isNull(columnIndex16)) {
                            nullableInt = null;
                        } else {
                            nullableInt = (int) c.getLong(columnIndex16);
                        }

                        if (nullableInt == null) {
                            check = null;
                        } else {
                            deepCopy = false;
                            if (nullableInt != 0) {
                                deepCopy = true;
                            }
                            check = (Boolean) deepCopy;
                        }

                        // Arguments follow column order here, from idCar to check, each already
                        // converted to its nullable model type; this value replaces the scratch
                        // Boolean held in deepCopy.
                        deepCopy = new CarPropertiesModel(
                                idCar,
                                dataTime,
                                propertiesList,
                                locationModel,
                                requestTakeOver,
                                customerType,
                                hidden,
                                isPrivate,
                                rideSetting,
                                transport,
                                unsecured,
                                unsecuredUntil,
                                check
                        );
                    } else {
                        // No CarProperties row for this idCar: null is returned, as in the other
                        // two branches.
                        deepCopy = null;
                    }

                    return deepCopy;
                } finally {
                    // Closes the statement whether the row was mapped, was missing or threw during
                    // decoding.
                    c.close();
                }
            }
        }
    }
}
