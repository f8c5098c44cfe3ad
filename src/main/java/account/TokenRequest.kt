package account

import app.http.ServerSettings
import app.media.AccountRepository

/**
 * Exchanges the authorization code of the login redirect for tokens at tokenEndpoint (PKCE: the
 * code verifier of the authorization request).
 */
class TokenRequest(
    val repository: AccountRepository,
    val tokenEndpoint: String,
    val code: String?,
    val codeVerifier: String?,
    val clientId: String
) : () -> Any? {
    override fun invoke(): Any? = repository.identityApi.requestToken(
        tokenEndpoint,
        code.orEmpty(),
        ServerSettings.REDIRECT_URI,
        clientId,
        codeVerifier.orEmpty(),
        "authorization_code",
        repository.deviceToken()
    )
}
