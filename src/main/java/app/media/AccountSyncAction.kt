package app.media

import model.SecureBodyModel

/** The logout requests: kind 8 DELETE auth/notifications, kind 5 POST auth/logout. */
class AccountSyncAction(val repository: AccountRepository, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        8 -> repository.melrorioApi.deleteNotifications()
        5 -> repository.melrorioApi.logout(SecureBodyModel())
        else -> throw IllegalArgumentException("AccountSyncAction kind $kind")
    }
}
