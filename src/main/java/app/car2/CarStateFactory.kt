/*
 * Turns a car's server models and its per-car realtime state into display models for the dashboard
 * detail card and the car list. buildCarState reads the realtime state for the car id and works
 * out, in turn, the ride and warning status, the connection and service status, the last-update
 * text, the fuel and battery spans, and the temperature and details text. It passes all of these
 * to one CarDetailView, then attaches paged menu commands and a photo URI. buildCarStateById first
 * finds the matching CarModel, and buildCarList maps CarModels to sorted CarViews. The companion's
 * updateUnsecured can be called again later to refresh the unsecured countdown fields.
 */
package app.car2

import app.http.ServerSettings
import app.cars.CarListViewModel
import app.callbacks.DashboardViewModel
import app.drawable.AppUtils
import app.drawable.AppUtils2
import app.main.VehicleCommandProvider
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import com.prirotor.app.R
import com.prirotor.app.entity.car.CarDetailModel
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.car.PrivateSettingModel
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import app.auth.ContextHolder
import app.auth.FavoritesProvider
import app.auth.StringResolver
import app.auth.UiResourceProvider
import app.auth.AppPreferences
import app.ble.BleConnectionController
import app.ble.BleStateStore
import app.ble.CarRealtimeState
import ble.uart.ConnectionState
import app.util.appendColored
import app.util.appendText
import app.util.appendWithDelimiter
import app.util.formatDate
import app.util.formatDistanceKm
import app.util.formatDistanceKmLong
import app.util.formatOneDecimal
import app.util.formatTime
import app.util.formatTwoDecimals
import app.util.formatWholeNumber
import app.util.letBoth
import app.util.timerFormat
import app.util.tintDrawable
import app.options.CarModelType
import app.options.CarPropertyType
import app.options.DrivingState
import app.options.EngineSource
import app.options.LockStatus
import app.options.RideMode
import app.options.ServiceMode
import percentile.PercentileRank
import app.car3.CarCommand
import app.auth.AppBridge
import app.car.CarCapabilities
import app.commands.CarCommandBuilder
import app.commands.CarMenuCommands
import app.map.GeoPoint
import app.sorting.sortPhotoList
import app.sorting.sortedCarViews
import app.status.getStatusText
import app.ble.*
import app.callbacks.singleLineName
import app.callbacks.bleClient
import app.util.currentValue as b
import app.util.put as e

/**
 * Every field is a constructor val, so the class keeps no mutable state of its own. Each build
 * call reads fresh data from the realtime store, the BLE controller, the favourites and the
 * settings.
 */
class CarStateFactory(
        private val context: Context,
        private val batteryVoltageConverter: PercentileRank,
        private val localization: StringResolver,
        private val realtimeDataProvider: BleStateStore,
        private val addressProvider: ContextHolder,
        private val settingsProvider: AppPreferences,
        private val bluetoothProvider: BleConnectionController,
        private val favoritesProvider: FavoritesProvider,
        private val resourcesProvider: UiResourceProvider,
        private val appBridge: AppBridge
) {

    /**
     * Every model may be null, and each missing value falls back to a placeholder, an empty
     * builder or false. isPrivateCar hides the configure entry. isPrivateSettingSelected turns on
     * the orange colour for stale data. isLongPeriod chooses two decimals over one for the
     * voltage. dashboardViewModel is handed to every command page.
     */
    fun buildCarState(carModel: CarModel?, carPropertiesModel: CarPropertiesModel?, carCapabilities: CarCapabilities?, carDetailModel: CarDetailModel?,
                      privateSettingModel: PrivateSettingModel?, isPrivateCar: Boolean, isPrivateSettingSelected: Boolean, isLongPeriod: Boolean, dashboardViewModel: DashboardViewModel?): CarDetailView {

        val isConfigureVisible = !isPrivateCar

        // With no properties model the id falls back to 0L, so the realtime state for id 0 is read
        // instead.
        val carId = carPropertiesModel?.carId ?: 0L
        val state = realtimeDataProvider.getOrCreateState(carId)

        // Warnings are joined with ", ". The text is shown only when none of the higher-priority
        // ride states below matches, and its blank test selects that branch.
        val warningBuilder = StringBuilder()

        if (state.centralLock == CarPropertyType.TRUE)
            warningBuilder.appendWithDelimiter(localization.getText2(R.string.car_central_lock_opened), ", ")

        if (state.immobilizer == CarPropertyType.FALSE)
            warningBuilder.appendWithDelimiter(localization.getText2(R.string.car_driving_locked), ", ")

        // A null doors object skips this check, because null == true is false.
        if (state.doors?.hasAnyDoorOpen() == true)
            warningBuilder.appendWithDelimiter(localization.getText2(R.string.car_door_open), ", ")

        if (state.doors?.trunkOpenStatus() == CarPropertyType.TRUE)
            warningBuilder.appendWithDelimiter(localization.getText2(R.string.car_trunk_open), ", ")

        // Identity comparison on an enum constant behaves the same as ==. Several open windows
        // still add only one window warning.
        state.windows?.let { windows ->
            if (CarPropertyType.TRUE === windows.frontLeftOpen
                    || CarPropertyType.TRUE === windows.frontRightOpen
                    || CarPropertyType.TRUE === windows.rearLeftOpen
                    || CarPropertyType.TRUE === windows.rearRightOpen) {
                warningBuilder.appendWithDelimiter(localization.getText2(R.string.car_window_open), ", ")
            }
        }

        // repairMode later hides the address, the position and the location icon. lockState
        // chooses between the running and stopped texts and between the two hidden-address texts.
        val repairMode = state.batteryCharge() == 1L
        val lockState = state.lockState() == LockStatus.ENABLED
        // These are vals assigned exactly once in every branch of the when below, so the compiler
        // rejects any branch that forgets one.
        val rideState: CharSequence?
        val rideIcon: Int?
        val rideColor: Int?
        var alarm = false
        // alarm and parked are set only by the fallback branches and go straight into the
        // CarDetailView.
        var parked = false

        // The branches are checked in order and the first match wins. Driving comes first, then
        // charging, engine on, ride allowed, emergency mode, collected warnings and finally the
        // fallback. A driving car with an open door therefore shows the driving text, not the
        // warning.
        when {
            state.drivingState == DrivingState.DRIVING -> {
                rideIcon = R.drawable.ic_dashboard_car
                rideColor = R.color.textGreen
                val temperature = state.temperature
                // For example, a temperature of 21.6 with lockState true gives the
                // running-with-temperature string filled with "22" and the localized degree
                // symbol.
                rideState = when {
                    temperature != null -> localization.getFormattedString(
                            if (lockState) R.string.car_hybrid_engine_running_with_temperature else R.string.car_hybrid_engine_stopped_with_temperature, temperature.roundToInt().toString(), localization.getText2(R.string.car_degrees_symbol))
                    lockState -> localization.getText2(R.string.car_hybrid_engine_running)
                    else -> localization.getText2(R.string.car_hybrid_engine_stopped)
                }
            }
            state.chargingFlag() == CarPropertyType.TRUE -> {
                rideState = localization.getText2(R.string.car_charging)
                rideIcon = R.drawable.ic_dashboard_charging_car
                rideColor = R.color.textGreen
            }
            state.engineFlag() == CarPropertyType.TRUE -> {
                rideState = localization.getText2(R.string.car_engine_on)
                // Engine on uses the charging icon, the same icon as the charging branch.
                rideIcon = R.drawable.ic_dashboard_charging_car
                rideColor = R.color.textGreen
            }
            state.rideMode == RideMode.RIDE_ALLOWED -> {
                rideState = localization.getText2(R.string.car_ride_allowed)
                rideIcon = R.drawable.ic_dashboard_car
                rideColor = R.color.textGreen
            }
            state.rideMode == RideMode.EMERGENCY_MODE -> {
                rideState = localization.getText2(R.string.car_emergency_mode)
                rideIcon = R.drawable.ic_dashboard_car
                rideColor = R.color.textGreen
            }
            // The builder itself becomes the ride text, and it is turned into a String only when
            // it is capitalized below.
            warningBuilder.isNotBlank() -> {
                rideState = warningBuilder
                rideIcon = R.drawable.ic_dashboard_warning
                rideColor = R.color.textOnSurface
            }
            else -> {
                val doors = state.doors
                val windows = state.windows
                // These branches are reached only when none of the states above matched. Their
                // order decides between immobilized or alarm, no text, parked and alarm.
                when {
                    // everything closed, immobilizer on and riding forbidden
                    doors != null
                            && !doors.isLocked
                            && windows != null
                            && windows.frontLeftOpen != CarPropertyType.TRUE
                            && windows.frontRightOpen != CarPropertyType.TRUE
                            && windows.rearLeftOpen != CarPropertyType.TRUE
                            && windows.rearRightOpen != CarPropertyType.TRUE
                            && state.immobilizer == CarPropertyType.TRUE
                            && state.centralLock == CarPropertyType.FALSE
                            && state.rideMode == RideMode.RIDE_FORBIDDEN -> {
                        // The alarm text needs both an enabled alarm and no service mode;
                        // otherwise the immobilized text is used. alarm is set to true in both
                        // cases.
                        rideState = if (state.alarmState() == LockStatus.ENABLED && state.serviceMode != ServiceMode.SERVICE_MODE)
                            localization.getText2(R.string.car_alarm)
                        else
                            localization.getText2(R.string.car_immobilized)
                        rideIcon = R.drawable.ic_dashboard_lock
                        rideColor = R.color.textHighlight
                        alarm = true
                    }
                    // This branch also matches a null drivingState. It leaves the text, icon and
                    // colour null, and the ride value later shows "--".
                    state.drivingState != DrivingState.NO_RIDE && state.drivingState != DrivingState.ENGINE_OFF -> {
                        rideState = null
                        rideIcon = null
                        rideColor = null
                    }
                    // A missing properties model, or a null unsecured flag, also counts as parked,
                    // because only an explicit false fails the != false test. rideColor 0 means no
                    // colour resource.
                    state.lockStatus !== LockStatus.ENABLED || carPropertiesModel?.unsecured != false -> {
                        rideState = localization.getText2(R.string.car_parked)
                        rideIcon = R.drawable.ic_dashboard_car_gray
                        rideColor = 0
                        parked = true
                    }
                    else -> {
                        // This branch is reached only when the lock status is ENABLED and the
                        // properties model says unsecured == false.
                        rideState = localization.getText2(R.string.car_alarm)
                        rideIcon = R.drawable.ic_dashboard_lock
                        rideColor = R.color.textHighlight
                        alarm = true
                    }
                }
            }
        }

        // Every matching condition adds its text. The icon and colour come from the first match
        // only: remote engine, then local engine, then disconnected, then service mode or
        // immobilized.
        val serviceModeStatusBuilder = StringBuilder()
        var connectionIcon: Int? = null
        var connectionColor: Int? = null

        if (state.engineSource === EngineSource.TURNED_ON_REMOTELY || state.engineSource === EngineSource.TURNED_ON_REMOTELY_NOT_RUNNING) {
            connectionIcon = R.drawable.ic_dashboard_charging_car
            connectionColor = R.color.textGreen
            serviceModeStatusBuilder.appendWithDelimiter(localization.getText2(R.string.car_turned_on_remotely), ", ")
        }
        if (state.engineSource === EngineSource.TURNED_ON_LOCALLY) {
            if (connectionIcon == null) {
                connectionIcon = R.drawable.ic_dashboard_charging_car
                connectionColor = R.color.textGreen
            }
            serviceModeStatusBuilder.appendWithDelimiter(localization.getText2(R.string.car_turned_on_locally), ", ")
        }
        if (state.connection === CarModelType.DISCONNECTED) {
            if (connectionIcon == null) {
                connectionIcon = R.drawable.ic_dashboard_lost_connection
                connectionColor = R.color.textOrange
            }
            serviceModeStatusBuilder.appendWithDelimiter(localization.getText2(R.string.bluetooth_status_disconnected), ", ")
        }
        if (state.serviceMode === ServiceMode.SERVICE_MODE) {
            if (connectionIcon == null) {
                connectionIcon = R.drawable.ic_dashboard_car_warning
                connectionColor = R.color.textOnSurface
            }
            serviceModeStatusBuilder.appendWithDelimiter(localization.getText2(R.string.car_service_mode), ", ")
        } else if (state.serviceMode === ServiceMode.IMMOBILIZED) {
            if (connectionIcon == null) {
                connectionIcon = R.drawable.ic_dashboard_key_warning
                // A missing key gives orange. Any other key value, including null, gives red, and
                // the text below follows the same test.
                connectionColor = if (state.hasCarKey === CarPropertyType.FALSE) R.color.textOrange else R.color.textRed
            }
            if (state.hasCarKey === CarPropertyType.FALSE)
                serviceModeStatusBuilder.appendWithDelimiter(localization.getText2(R.string.car_no_key), ", ")
            else
                serviceModeStatusBuilder.appendWithDelimiter(localization.getText2(R.string.car_immobilized_short), ", ")
        }

        // Only the first character is title-cased, using the app locale, so "charging, door open"
        // becomes "Charging, door open". Empty text stays empty, and a null ride state stays null.
        val rideStateText = rideState?.toString()?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(appBridge.getLocale()) else it.toString() }
        val statusText = serviceModeStatusBuilder.toString().replaceFirstChar { if (it.isLowerCase()) it.titlecase(appBridge.getLocale()) else it.toString() }

        val lastUpdateDateTextBuilder = StringBuilder()

        // lastUpdate is in seconds, lastSeen in milliseconds
        val lastReceivedDate = state.lastUpdate()?.let { Date(it.toLong() * 1000L) }
        // lastSeen is preferred. The properties model's dataTime is used only when the realtime
        // state has none.
        var lastSeenMilliseconds = state.lastSeen()
        if (lastSeenMilliseconds == null) {
            lastSeenMilliseconds = carPropertiesModel?.dataTime?.time
        }
        val lastSeenDate = lastSeenMilliseconds?.let { Date(it.toLong()) }
        // The later of the two dates wins, and a null date counts as time 0. For example,
        // lastUpdate 100 seconds becomes 100000 ms and beats a lastSeen of 50000 ms. When both are
        // null the result is null and no time text is built.
        val lastUpdateDate = listOf(lastSeenDate, lastReceivedDate).maxByOrNull { date -> date?.time ?: 0L }

        var lastUpdateColor = R.color.textOnSurface

        // A date older than 20 hours gets a date prefix before the time; newer dates show the time
        // only.
        lastUpdateDate?.let { lastSeen ->
            val time = Calendar.getInstance()
            time.add(Calendar.HOUR_OF_DAY, -20)
            if (lastSeen.before(time.time)) {
                lastUpdateDateTextBuilder.append(lastSeen.formatDate()).append(" ")
            }
            // The orange stale colour is used only when the private setting is selected and the
            // last contact is more than 70 minutes old.
            if (isPrivateSettingSelected) {
                val limit = Calendar.getInstance()
                limit.add(Calendar.MINUTE, -70)
                if (lastSeen.before(limit.time))
                    lastUpdateColor = R.color.textOrange
            }
            lastUpdateDateTextBuilder.append(lastSeen.formatTime())
        }
        val lastUpdateDateText = lastUpdateDateTextBuilder.toString()

        // Counts how many of the three status texts are non-blank. hasManyLines is true only when
        // all three are present.
        var lastUpdateDateCount = 0
        if (lastUpdateDateText.isNotBlank()) lastUpdateDateCount++
        if (rideStateText != null && rideStateText.isNotBlank()) lastUpdateDateCount++
        if (statusText.isNotBlank()) lastUpdateDateCount++

        val hasFuel = state.fuelLiters != null
        val hasBattery = state.batteryPercent != null
        // A car counts as hybrid only when the state reports both a fuel amount and a battery
        // percentage, and this switches several labels below between the hybrid and single-source
        // layouts.
        val isHybrid = hasFuel && hasBattery

        val carTypeIco = carDetailModel?.carTypeIco ?: carModel?.carTypeIco
        val carTypeBuilder = SpannableStringBuilder()
        val batteryVoltageBuilder = SpannableStringBuilder()
        val batteryVoltage = state.batteryVoltage
        // On a hybrid the voltage takes the car-type slot. On other cars the type name stays there
        // and the voltage moves to its own builder. With no voltage, only the type name is shown.
        if (batteryVoltage != null) {
            if (isHybrid) {
                carTypeBuilder.append(if (isLongPeriod) formatTwoDecimals(batteryVoltage) else formatOneDecimal(batteryVoltage))
                carTypeBuilder.append(" V")
            } else {
                carTypeBuilder.append(localization.getText2(CarModel.getCarTypeNameRes(carTypeIco)))
                batteryVoltageBuilder.append(if (isLongPeriod) formatTwoDecimals(batteryVoltage) else formatOneDecimal(batteryVoltage))
                batteryVoltageBuilder.append(" V")
            }
        } else {
            carTypeBuilder.append(localization.getText2(CarModel.getCarTypeNameRes(carTypeIco)))
        }

        // The percentage comes from the PercentileRank converter, using the detail model's battery
        // type. It is red at 25 or below, orange at 26 to 40, and good above 40 or when null; 30
        // gives orange.
        val batteryVoltagePercent = batteryVoltageConverter.getBatteryPercent(state.batteryVoltage, carDetailModel?.batteryType)
        val batteryColor = if (batteryVoltagePercent != null) when {
            batteryVoltagePercent <= 25 -> R.color.textRed
            batteryVoltagePercent <= 40 -> R.color.textOrange
            else -> R.color.textGood
        } else R.color.textGood
        // A connected car shows the percentage after a " | " delimiter, for example "45 %", or "--
        // %" when the percentage is null. Other listed states add a text, and any unlisted state
        // adds nothing.
        when (state.connection) {
            CarModelType.CONNECTED -> batteryVoltageBuilder.appendColored(getContext(), SpannableString.valueOf("${batteryVoltagePercent ?: "--"} %"), " | ", batteryColor)
            CarModelType.STANDBY -> batteryVoltageBuilder.appendText(getContext(), SpannableString.valueOf(localization.getText2(R.string.connection_standby)), " | ")
            CarModelType.NOT_CONNECTED -> batteryVoltageBuilder.appendText(getContext(), SpannableString.valueOf(localization.getText2(R.string.car_not_connected)), " | ")
            CarModelType.LOW_VOLTAGE -> batteryVoltageBuilder.appendColored(getContext(), SpannableString.valueOf(localization.getText2(R.string.connection_low_voltage)), " | ", R.color.textRed)
            CarModelType.CRITICAL_VOLTAGE -> batteryVoltageBuilder.appendColored(getContext(), SpannableString.valueOf(localization.getText2(R.string.connection_critical_voltage)), " | ", R.color.textRed)
            CarModelType.FAILURE -> batteryVoltageBuilder.appendColored(getContext(), SpannableString.valueOf(localization.getText2(R.string.connection_failure)), " | ", R.color.textRed)
            else -> {}
        }

        val fuelLabelBuilder = SpannableStringBuilder()
        val fuelValueBuilder = SpannableStringBuilder()
        val fuelRangeBuilder = SpannableStringBuilder()
        val fuelAmountBuilder = SpannableStringBuilder()
        // The capacity is truncated, not rounded, so 45.9 becomes "45".
        val fuelCapacityText = carDetailModel?.fuelCapacity?.let { it.toLong().toString() }
        val fuelLiters = state.fuelLiters
        if (fuelLiters != null) {
            val fuelCapacity = carDetailModel?.fuelCapacity
            val fuelText: String
            // For example, 30 l with a 50 l capacity gives the amount "30 l / 50 l" and the fuel
            // text "60 %". Without a capacity, the fuel text is the rounded litre value.
            if (fuelCapacity != null) {
                fuelAmountBuilder.append("${fuelLiters.roundToInt()} l / ${fuelCapacity.roundToInt()} l")
                fuelText = "${(fuelLiters / fuelCapacity * 100.0).roundToLong()} %"
            } else {
                fuelAmountBuilder.append("${fuelLiters.roundToInt()} l")
                fuelText = "${fuelLiters.roundToLong()} l"
            }
            val fuelConsumption = carDetailModel?.fuelConsumption ?: 0.0
            // The range is the fuel divided by the consumption per 100 km, times 100. For example,
            // 30 l at 6.0 gives 500 km. A missing, zero or negative consumption gives no range,
            // which is shown as "-- km" in the good colour.
            val fuelRange = if (fuelConsumption <= 0.0) null else (fuelLiters / fuelConsumption * 100.0).roundToLong()
            // A range of 50 km or less is red, 51 to 100 km is orange, and more is good.
            val consuptionFuelColor = if (fuelRange != null) when {
                fuelRange <= 50L -> R.color.textRed
                fuelRange <= 100L -> R.color.textOrange
                else -> R.color.textGood
            } else R.color.textGood
            // A hybrid shows the fuel text as the label and only the range as the value. Otherwise
            // the label is the fuel name and the value is "fuel | range".
            if (isHybrid) {
                fuelLabelBuilder.append(fuelText)
                fuelValueBuilder.appendText(getContext(), SpannableString.valueOf("${fuelRange ?: "--"} km"), "")
            } else {
                fuelLabelBuilder.append(carDetailModel?.fuelName ?: localization.getText2(R.string.car_fuel_rate))
                fuelValueBuilder.append(fuelText)
                fuelValueBuilder.appendText(getContext(), SpannableString.valueOf("${fuelRange ?: "--"} km"), " | ")
            }
            val color = androidx.core.content.ContextCompat.getColor(resourcesProvider.getContext(), consuptionFuelColor)
            // The colour covers the whole value. The inclusive span flags make text appended later
            // at the end, such as "--", take the same colour.
            fuelValueBuilder.setSpan(ForegroundColorSpan(color), 0, fuelValueBuilder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // With a known fuel amount this builder always starts with a name, so the fuel range
            // text is never null in that case.
            fuelRangeBuilder.append(carDetailModel?.fuelName ?: localization.getText2(R.string.car_fuel_rate))
            if (fuelRange != null) {
                fuelRangeBuilder.appendText(getContext(), SpannableString.valueOf("$fuelRange km"), " | ")
            } else if (!hasBattery) {
                fuelValueBuilder.append("--")
            }
        } else if (!hasBattery) {
            // With neither fuel nor battery, the fuel value becomes "--". When only the battery is
            // known, the fuel value stays empty and becomes null below.
            fuelValueBuilder.append("--")
        }

        val batteryLabelBuilder = SpannableStringBuilder()
        val batteryValueBuilder = SpannableStringBuilder()
        val batteryPercentBuilder = SpannableStringBuilder()
        val batteryRangeBuilder = SpannableStringBuilder()
        val batteryPercentValue = state.batteryPercent
        if (batteryPercentValue != null) {
            // The percentage is truncated to a whole number before the range is worked out. For
            // example, 80 % of a 400 km maximum gives 320 km. A missing or non-positive maximum
            // shows "--".
            val percent = batteryPercentValue.toLong()
            val percentText = "$percent %"
            val batteryRangeMax = carDetailModel?.vehicleBatteryRangeMax ?: 0.0
            val batteryRange = if (batteryRangeMax <= 0.0) null else (percent / 100.0 * batteryRangeMax).roundToLong()
            if (isHybrid) {
                batteryLabelBuilder.append(percentText)
                batteryValueBuilder.append("${batteryRange ?: "--"} km")
            } else {
                batteryLabelBuilder.append(localization.getText2(R.string.car_electric_battery_status))
                batteryValueBuilder.append(percentText)
                batteryValueBuilder.appendText(getContext(), SpannableString.valueOf("${batteryRange ?: "--"} km"), " | ")
            }
            batteryPercentBuilder.append(percentText)
            if (batteryRange != null) {
                formatDistanceKmLong(batteryRange)?.let { rangeText ->
                    batteryRangeBuilder.appendText(getContext(), SpannableString.valueOf(rangeText), " / ")
                }
            }
        }
        // The maximum range is appended after the current range with a " / " delimiter, and it is
        // added even when no percentage is known.
        carDetailModel?.vehicleBatteryRangeMax?.let { rangeMax ->
            formatDistanceKm(rangeMax)?.let { rangeText ->
                batteryRangeBuilder.appendText(getContext(), SpannableString.valueOf(rangeText), " / ")
            }
        }

        // A takeover request adds the not-connected text to the percentage line.
        if (state.requestTakeover == CarPropertyType.TRUE) {
            batteryPercentBuilder.appendText(getContext(), SpannableString.valueOf(localization.getText2(R.string.car_not_connected)), " | ")
        }
        // A takeover request on either model marks the car as requested. A true check flag also
        // restricts commands, and that restriction later locks the commands and sets the third
        // argument of some menu entries.
        val takeOverRequested = carPropertiesModel?.requestTakeOver == true || carModel?.requestTakeOver == true
        val commandsRestricted = carPropertiesModel?.check == true || takeOverRequested
        val takeOverText = if (!takeOverRequested)
            localization.getText2(R.string.car_take_over)
        else
            localization.getText2(R.string.car_take_over_requested)

        // The BLE state is read once here and used for the capability, temperature and command
        // checks below.
        val modelBleState = bluetoothProvider.bleClient.connectionState.b
        val isBleConnected = modelBleState == ConnectionState.CONNECTED
        // The capability temperature is shown only when the capabilities allow it for the current
        // BLE state. The engine temperature is always passed on.
        val showTemperature = carCapabilities?.hasTemperature(isBleConnected) == true
        val temperatureText = buildTemperatureText(if (showTemperature) state.capabilityTemperature() else null, state.engineTemperature())

        val humidityBuilder = SpannableStringBuilder()
        state.humidity()?.let { humidity ->
            val value = humidity.toLong()
            // The humidity bands are 15 or below red, 16 to 30 orange, 31 to 59 good, 60 to 74
            // orange and 75 or above red. For example, 45 is good and 65 is orange.
            val humidityColor = if (value < 75L) {
                if (value < 60L) {
                    if (value <= 15L) R.color.textRed
                    else if (value > 30L) R.color.textGood
                    else R.color.textOrange
                } else R.color.textOrange
            } else R.color.textRed
            humidityBuilder.appendColored(getContext(), SpannableString.valueOf("$value %"), "", humidityColor)
        }

        val batteryLevelBuilder = SpannableStringBuilder()
        state.batteryLevel?.let { level ->
            val value = level.toLong()
            // The level starts as orange (26 to 40), becomes red at 25 or below and good above 40.
            var levelColor = R.color.textOrange
            if (value <= 25L) {
                levelColor = R.color.textRed
            } else if (value > 40L) {
                levelColor = R.color.textGood
            }
            batteryLevelBuilder.appendColored(getContext(), SpannableString.valueOf("$value %"), "", levelColor)
        }
        val batteryIconRes = state.batteryLevel?.let { level ->
            val value = level.toLong()
            // The icon buckets are above 80, 61 to 80, 41 to 60 and 26 to 40, and 25 or below
            // takes level 1. A null level gives a null icon, which later becomes 0.
            when {
                value > 80L -> R.drawable.ic_battery_level_5
                value > 60L -> R.drawable.ic_battery_level_4
                value > 40L -> R.drawable.ic_battery_level_3
                value > 25L -> R.drawable.ic_battery_level_2
                else -> R.drawable.ic_battery_level_1
            }
        }

        // This starts empty and stays empty for the "CAR" customer type; it is filled further down
        // for the others.
        var correctionParams = ""
        // Outside repair mode the state's address is preferred. Otherwise the coordinates are
        // passed through letBoth to addressProvider.getAddress, and "--" is used when that gives
        // null. In repair mode the address is replaced by one of two hidden texts chosen by
        // lockState.
        val addressText: CharSequence = if (!repairMode) {
            state.location?.address
                    ?: (letBoth(state.location?.latitude, state.location?.longitude, addressProvider::getAddress) ?: "--")
        } else if (lockState) {
            localization.getText2(R.string.car_address_hidden_running)
        } else {
            localization.getText2(R.string.car_address_hidden)
        }

        val fuelConsumptionText = carDetailModel?.fuelConsumption?.let { consumption -> formatOneDecimal(consumption) }
        val batteryRangeMaxText = carDetailModel?.vehicleBatteryRangeMax?.roundToLong()?.toString()
        val batteryCapacityValue = carDetailModel?.vehicleBatteryCapacity?.let { capacity -> formatOneDecimal(capacity) }
        val batteryCapacityText = batteryCapacityValue?.let { "$it kWh" }

        // Either model can grant setup.
        val canSetup = carModel?.canSetup == true || carDetailModel?.canSetup == true
        // Command availability depends on the car model, the capabilities and whether BLE is
        // connected.
        val noCommands = !AppUtils2.hasCommands(carModel, carCapabilities, isBleConnected)
        val isLocked = state.lockStatus == LockStatus.ENABLED
        val isUnlocked = !isLocked
        val unsecuredTimeField = androidx.databinding.ObservableField<String>()
        val unsecuredFlag = androidx.databinding.ObservableBoolean()
        // Commands are locked when there are none, when they are restricted, or when the lock
        // status is ENABLED.
        val commandsLocked = noCommands || commandsRestricted || isLocked
        // The new observable fields are filled once here. Callers can refresh them later through
        // the companion methods with the same model.
        updateUnsecured(unsecuredTimeField, unsecuredFlag, carPropertiesModel)

        // Detail-model values are preferred over car-model values for the name, full model name,
        // registration and type.
        val singleLineName = carDetailModel?.getSingleLineName(carModel) ?: carModel?.singleLineName
        val title = carModel?.title
        val subtitle = carModel?.subtitle
        val fullModelName = carDetailModel?.fullModelName ?: carModel?.fullModelName
        val registrationId = carDetailModel?.registrationId ?: carModel?.registrationId
        // The map position is hidden in repair mode and needs both coordinates.
        val carPosition = if (repairMode) null else letBoth(state.location?.latitude, state.location?.longitude) { lat, lng -> GeoPoint(lat, lng) }
        val parkingPlaceName = carDetailModel?.parkingPlaceName
        val parkingSpace = carDetailModel?.parkingSpace
        val parkingPosition = letBoth(carDetailModel?.parkingPlaceGps?.latitude, carDetailModel?.parkingPlaceGps?.longitude) { lat, lng -> GeoPoint(lat, lng) }
        val addressIcon = if (!repairMode && !lockState) R.drawable.ic_dashboard_location else R.drawable.ic_dashboard_location_hidden
        val statusValue = state.statusText() ?: "--"
        // Each blank builder becomes null, or falls back to a default label, so the view can tell
        // an empty value from a missing one.
        val fuelLabel: CharSequence = fuelLabelBuilder.takeIf { it.isNotBlank() } ?: localization.getText2(R.string.car_fuel_rate)
        val fuelValue = fuelValueBuilder.takeIf { it.isNotBlank() }
        val fuelRangeText = fuelRangeBuilder.takeIf { it.isNotBlank() }?.let { SpannableString.valueOf(it) }
        val fuelAmountText = fuelAmountBuilder.takeIf { it.isNotBlank() }?.let { SpannableString.valueOf(it) }
        val fuelName = carDetailModel?.fuelName
        val batteryLabel: CharSequence = batteryLabelBuilder.takeIf { it.isNotBlank() } ?: localization.getText2(R.string.car_electric_battery_status)
        val batteryValue = batteryValueBuilder.takeIf { it.isNotBlank() }
        val batteryPercentText = batteryPercentBuilder.takeIf { it.isNotBlank() }?.let { SpannableString.valueOf(it) }
        val batteryRangeText = batteryRangeBuilder.takeIf { it.isNotBlank() }?.let { SpannableString.valueOf(it) }
        val takeoverColor = if (state.requestTakeover != CarPropertyType.TRUE) R.color.textOnSurface else R.color.textHighlight
        val humidityText = humidityBuilder.takeIf { it.isNotBlank() }?.let { SpannableString.valueOf(it) }
        val carTypeText: CharSequence = carTypeBuilder.takeIf { it.isNotBlank() }
                ?: localization.getText2(CarModel.getCarTypeNameRes(carDetailModel?.carTypeIco ?: carModel?.carTypeIco))
        val batteryVoltageText: CharSequence = batteryVoltageBuilder.takeIf { it.isNotBlank() }?.let { SpannableString.valueOf(it) } ?: "--"
        val batteryIcon = batteryIconRes ?: 0
        val batteryLevelText = batteryLevelBuilder.takeIf { it.isNotBlank() }?.let { SpannableString.valueOf(it) }
        val immobilizer = state.immobilizer
        // The immobilizer is three-state: null when it is unknown or absent, otherwise true only
        // for TRUE.
        val immobilizerActive = if (immobilizer != null && immobilizer != CarPropertyType.UNKNOWN) immobilizer == CarPropertyType.TRUE else null
        val lastUpdateText = lastUpdateDateTextBuilder.takeIf { it.isNotBlank() }?.toString() ?: "--"
        val rideStateValue: CharSequence = rideStateText?.takeIf { it.isNotBlank() }?.let { SpannableString.valueOf(it) } ?: "--"
        val statusValueText = statusText.takeIf { it.isNotBlank() }?.let { SpannableString.valueOf(it) }
        // This is true only when the last-update text, the ride text and the status text are all
        // non-blank.
        val hasManyLines = lastUpdateDateCount >= 3
        val isDriving = state.drivingState == DrivingState.DRIVING
        val carModeActive = state.hasCarModeActive() == LockStatus.ENABLED
        val boxInfo = carModel?.boxInfo

        // The BLE state is read again for the Bluetooth icon. Any state other than DISCONNECTED
        // gets the primary colour, including CONNECTING.
        val currentBleState = bluetoothProvider.bleClient.connectionState.b
        val bluetoothIcon = when (currentBleState) {
            ConnectionState.CONNECTED -> R.drawable.ic_bluetooth_connected
            ConnectionState.CONNECTING -> R.drawable.ic_bluetooth_searching
            else -> R.drawable.ic_bluetooth_disconnected
        }
        val connectionColorId = if (currentBleState != ConnectionState.DISCONNECTED) R.color.colorPrimary else R.color.textOnSurface
        val bluetoothSearching = currentBleState == ConnectionState.CONNECTING

        // The logbook address is chosen by customer type: "CAR", "CAR 2", or any other value
        // including null.
        val logBookUrl = when (carModel?.customerType) {
            "CAR" -> "https://oldcar.vendor.example/#/routes"
            "CAR 2" -> "https://car.vendor.example/logbook"
            else -> "https://fleet.vendor.example/logbook"
        }
        // "CAR" customers get no query parameters. The others get the car id with a cost mode
        // here, and with a correction mode below.
        val costParams = if (carModel?.customerType == "CAR") "" else "?idCar=$carId&mod=cost"
        if (carModel?.customerType != "CAR") {
            correctionParams = "?idCar=$carId&mod=corr"
        }
        val isFavorite = favoritesProvider.isCarFavorite(carId)
        // A null customer type counts as not old and as a fleet customer, because these checks use
        // != and ==.
        val isNotOldCustomer = carModel?.customerType != "CAR"
        val canTransport = carDetailModel?.canTransport == true
        val isFleetCustomer = carModel?.customerType != "CAR" && carModel?.customerType != "CAR 2"
        val canCorrectLogBook = carDetailModel?.canCorrectLogBook == true
        val canEdit = carDetailModel?.canEdit == true
        val canSos = carDetailModel?.canSos == true
        val canEmergency = carDetailModel?.canEmergency == true
        val isOldCustomer = carModel?.customerType == "CAR"
        val canPrivate = carDetailModel?.canPrivate == true
        val chatLink = carDetailModel?.chatLink
        val callPhone = carDetailModel?.adminPhone
        // The private flags stay nullable, so the view can tell "no setting" from false.
        val canSetPrivate = privateSettingModel?.isPrivate
        val canMyPrivate = privateSettingModel?.isMyPrivate
        val isTransporting = carPropertiesModel?.transporting == true
        val isTakeoverActive = state.requestTakeover == CarPropertyType.TRUE

        val detailsText = buildDetailsText(state)
        // The value of fuelFlow2 is formatted as a distance for the remaining GSM text.
        val remainingGsmCoverageRange = state.fuelFlow2()
        val remainingGsmText = remainingGsmCoverageRange?.let { distanceKm -> formatDistanceKm(distanceKm) }
        val externalHash = carDetailModel?.externalHash ?: carModel?.externalHash
        // The detail card asks for the image with maxSize=true, while the list asks for
        // maxSize=false.
        val imageUrl = externalHash?.let { hash -> "${ServerSettings.imageBaseUrl}$hash?maxSize=true" }
        val carTypeIcon = CarModel.getCarTypeIconRes(carDetailModel?.carTypeIco ?: carModel?.carTypeIco)
        val carTypeImage = CarModel.getCarTypeImageRes(carDetailModel?.carTypeIco ?: carModel?.carTypeIco)
        val fuelConsumptionLabel = "$fuelConsumptionText l/100km"
        // The setup entry is shown for a car that takes commands (noCommands, see AppUtils2.hasCommands) when setup is allowed.
        val showSetup = noCommands && canSetup
        val menuLinks = carDetailModel?.menuLinks

        // The arguments are positional and many share a type (Boolean, Int, CharSequence). Their
        // order must match CarDetailView's parameters exactly, because swapping two of the same
        // type still compiles.
        val carButton = CarDetailView(carId, singleLineName, title, subtitle, fullModelName, registrationId, carPosition, parkingPlaceName, parkingSpace, parkingPosition,
                addressText, addressIcon, statusValue, fuelLabel, fuelValue, fuelRangeText, fuelAmountText, fuelName, fuelCapacityText, batteryLabel, batteryValue, batteryPercentText,
                batteryRangeText, batteryCapacityText, takeoverColor, humidityText, carTypeText, batteryVoltageText, batteryLevelText, batteryIcon, isConfigureVisible, commandsLocked, noCommands, commandsRestricted, takeOverRequested, takeOverText, immobilizerActive,
                lastUpdateText, lastUpdateColor, rideStateValue, rideIcon, rideColor, statusValueText, connectionIcon, connectionColor, hasManyLines, temperatureText, isDriving, carModeActive, boxInfo, carCapabilities,
                bluetoothIcon, connectionColorId, bluetoothSearching, alarm, parked, isFavorite, logBookUrl, costParams, correctionParams, isNotOldCustomer, canTransport, isFleetCustomer, canCorrectLogBook, canEdit, canSos,
                canEmergency, showSetup, isOldCustomer, repairMode, lockState, canPrivate, chatLink, callPhone, canSetPrivate, canMyPrivate, isTransporting, isTakeoverActive, detailsText, remainingGsmText, fuelConsumptionLabel, fuelConsumptionText,
                batteryRangeMaxText, batteryCapacityValue, imageUrl, carTypeIcon, carTypeImage, isUnlocked, isLocked, unsecuredTimeField, unsecuredFlag, menuLinks)

        // Entries are added in a fixed order, each only when its capability allows it under the
        // current BLE state. Honking also needs isHonkAllowed. Open/close trunk, unlock doors and
        // start engine take !commandsRestricted as a third argument.
        val menuCommand = ArrayList<CarMenuCommands>()
        if (carCapabilities?.canTurnOnLights(isBleConnected) == true)
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.car_turn_on_lights), CarCommand.TURN_ON_LIGHTS))
        if (carCapabilities?.canHonk(isBleConnected) == true && carCapabilities.isHonkAllowed(isBleConnected))
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.car_honk), CarCommand.HONK))
        if (carCapabilities?.canOpenCloseTrunk(isBleConnected) == true)
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.car_open_close_trunk), CarCommand.OPEN_CLOSE_TRUNK, !commandsRestricted))
        if (carCapabilities?.canLockTrunk(isBleConnected) == true)
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.car_lock_trunk), CarCommand.LOCK_TRUNK))
        if (carCapabilities?.canUnlockTrunk(isBleConnected) == true)
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.car_unlock_trunk), CarCommand.UNLOCK_TRUNK))
        if (carCapabilities?.canLockDoors(isBleConnected) == true)
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.car_lock_doors), CarCommand.LOCK_DOORS))
        if (carCapabilities?.canUnlockDoors(isBleConnected) == true)
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.car_unlock_doors), CarCommand.UNLOCK_DOORS, !commandsRestricted))
        if (carCapabilities?.canOpenRightDoor(isBleConnected) == true)
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.open_right_door), CarCommand.OPEN_RIGHT_DOOR))
        if (carCapabilities?.canOpenLeftDoor(isBleConnected) == true)
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.open_left_door), CarCommand.OPEN_LEFT_DOOR))
        if (carCapabilities?.canStopHeating(isBleConnected) == true)
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.car_stop_heating), CarCommand.STOP_HEATING))
        if (carCapabilities?.canStartHeating(isBleConnected) == true)
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.car_start_heating), CarCommand.START_HEATING))
        if (carCapabilities?.canCloseWindows(isBleConnected) == true)
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.close_windows), CarCommand.CLOSE_WINDOWS))
        if (carCapabilities?.canOpenWindows(isBleConnected) == true)
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.open_windows), CarCommand.OPEN_WINDOWS))
        // Engine control adds two entries, stop before start.
        if (carCapabilities?.canControlEngine(isBleConnected) == true) {
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.car_stop_engine), CarCommand.STOP_ENGINE))
            menuCommand.add(CarMenuCommands(localization.getText2(R.string.car_start_engine), CarCommand.START_ENGINE, !commandsRestricted))
        }

        // Reversing puts the entries added last first. For example, lights, honk, lock doors
        // become lock doors, honk, lights.
        menuCommand.reverse()

        // two commands per page
        val pageCommands = ArrayList<CarCommandBuilder>()
        // page holds a builder that has only a first command. With five commands the pages are
        // [1,2], [3,4] and [5]. Each page is built with the same CarDetailView and
        // dashboardViewModel.
        var page: CarCommandBuilder? = null
        for (command in menuCommand) {
            val current = page ?: CarCommandBuilder(carButton, dashboardViewModel)
            if (current.firstCommand != null) {
                current.setSecondCommand(command)
                pageCommands.add(current)
                page = null
            } else {
                current.setFirstCommand(command)
                page = current
            }
        }
        // This adds the last page when it has only one command. Without it, an odd final command
        // would be lost.
        if (page?.firstCommand != null)
            pageCommands.add(page)
        carButton.setCommands(pageCommands)

        // A photo file is used only when it exists and is not empty. Its file URI is stored in the
        // view's photoUri.
        val carPhoto = carButton.getPhoto(getContext(), false)
        if (carPhoto != null) {
            if (carPhoto.exists() && carPhoto.length() > 0L)
                carButton.photoUri.e(Uri.fromFile(carPhoto))
        }

        return carButton
    }

    /**
     * appBridge must be a VehicleCommandProvider, or the cast throws ClassCastException. Its
     * activity is used when present, and the constructor context otherwise.
     */
    fun getContext(): Context {
        val activity = (appBridge as VehicleCommandProvider).activity
        if (activity != null) {
            return activity
        }
        return context
    }

    /**
     * This picks the first model whose carId matches the properties model. With a null list or
     * null properties the car model is null, and buildCarState uses its fallbacks.
     */
    fun buildCarStateById(list: List<CarModel>?, carPropertiesModel: CarPropertiesModel?, carCapabilities: CarCapabilities?, carDetailModel: CarDetailModel?,
                          privateSettingModel: PrivateSettingModel?, isPrivateCar: Boolean, isPrivateSettingSelected: Boolean, isLongPeriod: Boolean, dashboardViewModel: DashboardViewModel?): CarDetailView {
        var carModel: CarModel? = null
        list?.let { models ->
            carModel = models.find { model -> carPropertiesModel != null && carPropertiesModel.carId == model.carId }
        }
        return buildCarState(carModel, carPropertiesModel, carCapabilities, carDetailModel, privateSettingModel, isPrivateCar, isPrivateSettingSelected, isLongPeriod, dashboardViewModel)
    }

    /**
     * This builds up to two segments, the capability temperature and then the engine temperature,
     * separated by three spaces. Each segment begins with a two-code-unit literal, which an
     * ImageSpan draws over as a tinted icon. Returns null when both temperatures are null.
     */
    fun buildTemperatureText(capabilityTemperature: Double?, engineTemperature: Double?): SpannableString? {
        val builder = SpannableStringBuilder()
        if (capabilityTemperature != null) {
            builder.append("\uD83D\uDE97  ").append(capabilityTemperature.formatWholeNumber()).append("°")
            AppUtils.getDrawable(getContext(), R.drawable.ic_thermometer)?.let { iconDrawable ->
                iconDrawable.tintDrawable(getContext(), R.color.textOnSurface)?.let { tintIcon ->
                    val h = getContext().resources.getDimensionPixelSize(R.dimen.fontSizePrimary)
                    // The first icon is square at the primary font size. The engine icon below is
                    // half as wide. On Android Q and later the icons are centred; older versions
                    // use baseline alignment.
                    tintIcon.setBounds(0, 0, h, h)
                    builder.setSpan(ImageSpan(tintIcon, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) DynamicDrawableSpan.ALIGN_CENTER else DynamicDrawableSpan.ALIGN_BASELINE), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
        if (engineTemperature != null) {
            if (capabilityTemperature != null)
                builder.append("   ")
            // start records where the engine segment begins, so its icon span covers that
            // segment's own two-code-unit prefix and not the first segment's.
            val start = builder.length
            builder.append("\uD83C\uDF21  ").append(engineTemperature.formatWholeNumber()).append("°")
            AppUtils.getDrawable(getContext(), R.drawable.ic_dashboard_charging_car)?.let { iconDrawable ->
                iconDrawable.tintDrawable(getContext(), R.color.textOnSurface)?.let { tintIcon ->
                    val h = getContext().resources.getDimensionPixelSize(R.dimen.fontSizePrimary)
                    tintIcon.setBounds(0, 0, h / 2, h)
                    builder.setSpan(ImageSpan(tintIcon, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) DynamicDrawableSpan.ALIGN_CENTER else DynamicDrawableSpan.ALIGN_BASELINE), start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
        val text = SpannableString.valueOf(builder)
        return if (text.isBlank()) null else text
    }

    /**
     * This builds five lines: lock status, warnings, lights, windows and doors, each as "label:
     * value" joined by the system line separator. Null or fully unknown parts show the localized
     * em placeholder.
     */
    fun buildDetailsText(state: CarRealtimeState): SpannableString? {
        val em = SpannableString.valueOf(localization.getText2(R.string.common_em))
        val builder = SpannableStringBuilder()

        val lockStatus = localization.getText2(R.string.car_lock_status)
        // Here TRUE maps to the locked text and FALSE to the unlocked text; any other value shows
        // the placeholder.
        val lockText: CharSequence = when (state.centralLock) {
            CarPropertyType.TRUE -> localization.getText2(R.string.car_locked)
            CarPropertyType.FALSE -> localization.getText2(R.string.car_unlocked)
            else -> em
        }
        builder.append("$lockStatus: $lockText")

        val warning = localization.getText2(R.string.car_warnings)
        builder.append(System.lineSeparator() + "$warning: " + (state.warningText ?: em))

        val lights = localization.getText2(R.string.car_lights)
        val lightsBuilder = SpannableStringBuilder().apply {
            state.lights?.apply {
                val unknown = CarPropertyType.UNKNOWN
                // If any light is known, all three are listed with their status text. Otherwise a
                // single placeholder is shown.
                if (parkingOn != unknown || lowBeamOn != unknown || highBeamOn != unknown) {
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_parking_lights)} ${parkingOn.getStatusText(em)}"), ", ", null)
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_low_beams)} ${lowBeamOn.getStatusText(em)}"), ", ", null)
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_high_beams)} ${highBeamOn.getStatusText(em)}"), ", ", null)
                } else {
                    appendColored(getContext(), em, ", ", null)
                }
            } ?: appendColored(getContext(), em, ", ", null)
        }
        // Adding a String to a CharSequence uses its toString, so only the text of the lights
        // builder reaches the result, without its spans.
        builder.append(System.lineSeparator() + "$lights: " + SpannableString.valueOf(lightsBuilder))

        val windows = localization.getText2(R.string.car_windows)
        val windowsBuilder = SpannableStringBuilder().apply {
            state.windows?.apply {
                val unknown = CarPropertyType.UNKNOWN
                // The four windows are listed only when at least one is known.
                if (frontLeftOpen != unknown || frontRightOpen != unknown || rearLeftOpen != unknown || rearRightOpen != unknown) {
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_front_left)} ${frontLeftOpen.getStatusText(em)}"), ", ", null)
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_front_right)} ${frontRightOpen.getStatusText(em)}"), ", ", null)
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_rear_left)} ${rearLeftOpen.getStatusText(em)}"), ", ", null)
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_rear_right)} ${rearRightOpen.getStatusText(em)}"), ", ", null)
                } else {
                    appendColored(getContext(), em, ", ", null)
                }
            } ?: appendColored(getContext(), em, ", ", null)
        }
        builder.append(System.lineSeparator() + "$windows: " + SpannableString.valueOf(windowsBuilder))

        val doors = localization.getText2(R.string.car_doors)
        val doorsBuilder = SpannableStringBuilder().apply {
            state.doors?.apply {
                val unknown = CarPropertyType.UNKNOWN
                // All eight door parts are listed when any one is known. They are listed in a
                // fixed order: front doors, rear doors, bonnet, roof, cap, trunk.
                if (frontLeftOpen != unknown || frontRightOpen != unknown || rearLeftOpen != unknown || rearRightOpen != unknown || trunkOpen != unknown || bonnetOpen != unknown || capOpen != unknown || roofOpen != unknown) {
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_front_left)} ${frontLeftOpen.getStatusText(em)}"), ", ", null)
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_front_right)} ${frontRightOpen.getStatusText(em)}"), ", ", null)
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_rear_left)} ${rearLeftOpen.getStatusText(em)}"), ", ", null)
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_rear_right)} ${rearRightOpen.getStatusText(em)}"), ", ", null)
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_bonnet)} ${bonnetOpen.getStatusText(em)}"), ", ", null)
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_roof)} ${roofOpen.getStatusText(em)}"), ", ", null)
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_cap)} ${capOpen.getStatusText(em)}"), ", ", null)
                    appendColored(getContext(), SpannableString.valueOf("${localization.getText2(R.string.car_trunk)} ${trunkOpen.getStatusText(em)}"), ", ", null)
                } else {
                    appendColored(getContext(), em, ", ", null)
                }
            } ?: appendColored(getContext(), em, ", ", null)
        }
        builder.append(System.lineSeparator() + "$doors: " + SpannableString.valueOf(doorsBuilder))

        val text = SpannableString.valueOf(builder)
        // The ':' after each label keeps the text from being blank, so this returns non-null
        // whenever it finishes.
        return if (text.isBlank()) null else text
    }

    /**
     * Maps each car to a CarView and returns the list in the order given by sortedCarViews.
     * Command availability is checked without capabilities or BLE state.
     */
    fun buildCarList(cars: List<CarModel>, viewModel: CarListViewModel?): List<CarView> {
        val views = cars.map { carModel ->
            val carId = carModel.carId
            // The favourite id from settings wins. Without one, the first car after sortPhotoList
            // is treated as selected, and only that car gets isFavorite.
            val selectedCarId = settingsProvider.favoriteId ?: cars.sortPhotoList().firstOrNull()?.carId
            val isFavorite = selectedCarId != null && carId == selectedCarId
            // favoritesProvider's answer is passed as isConnected, while isFavorite comes from the
            // selected id above.
            val carFavorite = favoritesProvider.isCarFavorite(carModel.carId)
            val canSetup = carModel.canSetup == true
            val noCommands = !AppUtils2.hasCommands(carModel, null, null)
            CarView(
                    carId = carModel.carId,
                    singleLineName = carModel.singleLineName,
                    title = carModel.title,
                    subtitle = carModel.subtitle,
                    boxInfo = carModel.boxInfo,
                    isFavorite = isFavorite,
                    showDropBox = carModel.requestTakeOver == true,
                    hasGroup = carModel.requestTakeOver == true,
                    isConnected = carFavorite,
                    imageUrl = carModel.externalHash?.let { hash ->
                        "${ServerSettings.imageBaseUrl}$hash?maxSize=false"
                    },
                    carTypeIcon = CarModel.getCarTypeIconRes(carModel.carTypeIco),
                    canTransport = (carModel.customerType != "CAR"),
                    canRceivedTakeover = (carModel.customerType != "CAR" && carModel.customerType != "CAR 2"),
                    manualCorrect = noCommands && canSetup,
                    menuLinks = carModel.menuLinks,
                    viewModel = viewModel
            )
        }
        return views.sortedCarViews()
    }

    companion object {

        /** The "unsecured until" text and flag (CarCountDownTimer's name). */
        @JvmStatic
        fun updateUnsecuredStatus(unsecuredTimeField: androidx.databinding.ObservableField<String>?, unsecuredFlag: androidx.databinding.ObservableBoolean?, model: CarPropertiesModel?) =
            updateUnsecured(unsecuredTimeField, unsecuredFlag, model)

        /**
         * If unsecuredUntil is now or later, the remaining milliseconds are wrapped in a Date and
         * formatted with timerFormat, and the flag is set to true. A formatting failure is logged
         * and leaves the text null. Otherwise the text is null and the flag follows the model's
         * unsecured value, where null counts as false.
         */
        @JvmStatic
        fun updateUnsecured(unsecuredTimeField: androidx.databinding.ObservableField<String>?, unsecuredFlag: androidx.databinding.ObservableBoolean?, model: CarPropertiesModel?) {
            val now = Date().time
            val unsecuredUntil = model?.unsecuredUntil
            val remainingText: String?
            val unsecured: Boolean
            if (unsecuredUntil != null && unsecuredUntil.time >= now) {
                val remaining = Date(unsecuredUntil.time - now)
                remainingText = try {
                    timerFormat.format(remaining)
                } catch (e: Exception) {
                    app.logging.AppLogger.logger.warn("Failed to format $remaining")
                    null
                }
                unsecured = true
            } else {
                unsecured = model?.unsecured == true
                remainingText = null
            }
            // Each field is written only when the new value differs from its current one, so
            // repeated calls with unchanged data change nothing.
            if (unsecuredTimeField != null && remainingText != unsecuredTimeField.b) {
                unsecuredTimeField.e(remainingText)
            }
            if (unsecuredFlag != null && unsecured != unsecuredFlag.b) {
                unsecuredFlag.e(unsecured)
            }
        }
    }
}
