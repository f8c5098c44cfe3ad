package app.media

import com.prirotor.app.entity.rest.DeviceBodyModel

/**
 * POST auth/mobile: registers this device for the signed-in user, with the push id and, on the
 * PUK screen, the user's PUK.
 */
class AuthCallable(val repository: AccountRepository, val pushId: String?, val userPuk: String?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = repository.melrorioApi.registerDevice(
        DeviceBodyModel(
            appVersion = repository.settingsProvider.getAppVersionName(),
            pushId = pushId,
            userPuk = userPuk
        )
    )
}
