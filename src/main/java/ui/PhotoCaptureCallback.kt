package ui

/** The camera's answer for an inspection photo (kind 1 of app.car.PhotoTaskFunction). */
typealias PhotoCaptureCallback = app.car.PhotoTaskFunction
