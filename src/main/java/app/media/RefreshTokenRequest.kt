package app.media

import app.http.ServerSettings

/** The identity provider's refresh_token grant at tokenEndpoint; deviceToken is the install id. */
class RefreshTokenRequest(
    val repository: AccountRepository,
    val tokenEndpoint: String,
    val refreshToken: String?,
    val deviceToken: String
) : () -> Any? {
    override fun invoke(): Any? = repository.identityApi.refreshToken(
        tokenEndpoint,
        refreshToken.orEmpty(),
        ServerSettings.clientId,
        "refresh_token",
        deviceToken
    )
}
