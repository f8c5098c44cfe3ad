package app.bridge

import androidx.core.app.ActivityCompat
import com.prirotor.app.app.MainActivity
import permission.LocationPermissionCallback

/**
 * The answer to a permission rationale. Kind 1, location: once the user agrees, [permission] is
 * requested (request 10001) and the outcome goes to [request]; a refusal goes to it at once.
 */
class PermissionRationaleCallback(
    private val activity: MainActivity,
    private val request: LocationPermissionCallback,
    private val permission: String,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(agreed: Boolean) {
        when (kind) {
            1 -> {
                if (agreed) {
                    activity.locationPermissionCallback = request
                    ActivityCompat.requestPermissions(activity, arrayOf(permission), 10001)
                } else {
                    request.onResult(false)
                }
            }
            else -> throw IllegalArgumentException("PermissionRationaleCallback kind $kind")
        }
    }
}
