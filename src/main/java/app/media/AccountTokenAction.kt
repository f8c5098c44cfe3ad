package app.media

import com.prirotor.app.entity.rest.TokenBodyModel

/** POST auth/login/token: new tokens for the refresh token of a login that is not an identity login. */
class AccountTokenAction(val repository: AccountRepository, val token: String, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = repository.melrorioApi.loginWithToken(TokenBodyModel(token))
}
