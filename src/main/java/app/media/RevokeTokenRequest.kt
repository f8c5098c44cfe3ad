package app.media

import app.http.ServerSettings

/** Revokes the refresh token at the identity provider's revocation endpoint. */
class RevokeTokenRequest(val repository: AccountRepository, val revocationEndpoint: String, val token: String?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = repository.identityApi.revokeToken(
        revocationEndpoint,
        token.orEmpty(),
        ServerSettings.clientId,
        "refresh_token"
    )
}
