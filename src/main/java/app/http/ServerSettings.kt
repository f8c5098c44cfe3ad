package app.http

/**
 * Where the app's servers are and who it is to them. The defaults are the vendor's hosts; the
 * Java system property "prirotor.server" (an origin such as http://127.0.0.1:8089/) points all of
 * them at one server instead: the API at <origin>api/v2.2/, images at <origin>api/v2.2/image/,
 * the identity provider at <origin>. "prirotor.clientId" sets the OAuth client id.
 */
object ServerSettings {
    const val SERVER_PROPERTY = "prirotor.server"
    const val CLIENT_ID_PROPERTY = "prirotor.clientId"

    /** The redirect the login's custom tab comes back with (MainActivity's intent filter). */
    const val REDIRECT_URI = "vendorapp://auth.result"

    private fun server(): String? = System.getProperty(SERVER_PROPERTY)
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let { if (it.endsWith("/")) it else "$it/" }

    /** Base URL of ApiService. */
    val apiBaseUrl: String
        get() = server()?.let { it + "api/v2.2/" } ?: "https://mobile.example/api/v2.2/"

    /** Base URL of IdentityApi; discovery is at <base><sso>/.well-known/openid-configuration. */
    val identityBaseUrl: String
        get() = server() ?: "https://accounts.example/"

    /** Images by hash: <imageBaseUrl><hash>?maxSize=. */
    val imageBaseUrl: String
        get() = server()?.let { it + "api/v2.2/image/hash/" } ?: "https://mobile.vendor.example/api/v2.2/image/hash/"

    /** The client id of the app at the identity provider. */
    val clientId: String
        get() = System.getProperty(CLIENT_ID_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() } ?: "YOUR_CLIENT_ID"
}
