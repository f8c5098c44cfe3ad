package app.media

import app.http.ServerSettings
import com.prirotor.app.entity.rest.NotificationIdBodyModel

/**
 * kind 0: PUT auth/notifications with the push id in value. kind 1: the identity provider's
 * discovery document under the SSO root in value (trimmed of '/'), or at the provider's root when
 * value is null.
 */
class NotificationSource(val repository: AccountRepository, val value: String?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> repository.melrorioApi.updateNotification(NotificationIdBodyModel(value))
        else -> {
            val root = if (value.isNullOrEmpty()) "" else "$value/"
            repository.identityApi.fetchIdentity(ServerSettings.identityBaseUrl + root + ".well-known/openid-configuration")
        }
    }
}
