package app.main

import capabilities.CarCapabilities
import com.prirotor.app.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * MainActivity.uploadPhotos's task. Its callers (TripDetailCallback after CarCallback reloaded the
 * cars) hand it the cars with the id and that car's capabilities, as ActivityCallback hands them
 * to handleCapabilities: the car is made the active car and its dashboard opened
 * (ApplyCarSelection). continuation is the compiled task's own, unused.
 */
class UploadPhotosTask(
    activity: MainActivity,
    items: List<*>,
    carId: Long,
    capabilities: CarCapabilities?,
    val continuation: Continuation<Unit>?,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> by ApplyCarSelection(activity, items, carId, capabilities)
