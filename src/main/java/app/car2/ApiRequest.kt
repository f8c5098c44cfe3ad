package app.car2

/** The REST runner (CarDeleteAction) under the name the dashboard binding uses. */
typealias ApiRequest = CarDeleteAction
