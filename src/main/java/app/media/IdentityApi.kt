/*
 * Retrofit declarations for the identity server; each call takes its full URL through @Url and
 * returns a Deferred Response, so callers await it and check the HTTP status themselves. Token
 * requests and revocation send form-encoded fields, while fetchIdentity is a bare GET.
 */
package app.media

import com.prirotor.app.entity.identity.IdentityInfoModel
import com.prirotor.app.entity.identity.IdentityTokenResponseModel
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Identity server API for token exchange, token refresh, user info and token revocation.
 */
interface IdentityApi {
    /**
     * Exchanges an authorization code and its PKCE code_verifier for tokens; devid carries the
     * install id.
     */
    @FormUrlEncoded
    @POST
    fun requestToken(
        @Url url: String,
        @Field("code") code: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("client_id") clientId: String,
        @Field("code_verifier") codeVerifier: String,
        @Field("grant_type") grantType: String,
        @Field("devid") installId: String
    ): Deferred<Response<IdentityTokenResponseModel>>

    @FormUrlEncoded
    @POST
    fun refreshToken(
        @Url url: String,
        @Field("refresh_token") refreshToken: String,
        @Field("client_id") clientId: String,
        @Field("grant_type") grantType: String,
        @Field("devid") installId: String
    ): Deferred<Response<IdentityTokenResponseModel>>

    @GET
    fun fetchIdentity(
        @Url url: String
    ): Deferred<Response<IdentityInfoModel>>

    /**
     * The body is declared as nullable Void, so only the status matters.
     */
    @FormUrlEncoded
    @POST
    fun revokeToken(
        @Url url: String,
        @Field("token") token: String,
        @Field("client_id") clientId: String,
        @Field("token_type_hint") tokenTypeHint: String
    ): Deferred<Response<Void?>>
}
