/*
 * Holds the mutable settings for an HTTP client, each starting from a default: dispatcher,
 * interceptor lists, connection pool, authenticators, TLS objects, protocol and connection-spec
 * lists, timeouts and WebSocket compression threshold. Callers set fields directly, since nearly
 * all are internal vars with no validation. The one method changes the TLS pair together: it
 * clears internalCache when either object differs from the stored one, then stores both and builds
 * a certificate chain cleaner from the platform for the new trust manager.
 */
package app.http

import app.platform.TlsPlatform
import app.pool.ConnectionPool
import app.security.ChainCleaner
import app.store.CookieStore
import app.tls.DefaultHostnameVerifier
import java.net.ProxySelector
import javax.net.SocketFactory
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class ClientBuilder {

    internal var internalCache: androidx.appcompat.view.menu.f_2? = null

    internal var cookieJar: CookieStore? = null

    internal var routeDatabase: com.google.gson.internal.g_2? = null

    internal var dispatcher: Dispatcher = Dispatcher()

    internal val interceptors: ArrayList<Any> = ArrayList()

    internal val networkInterceptors: ArrayList<Any> = ArrayList()

    internal var connectionPool: ConnectionPool = ConnectionPool(19)

    internal var proxySelector: ProxySelector? = null

    internal var followRedirects: Boolean = true

    internal var followSslRedirects: Boolean = true

    internal var authenticator: Authenticator = Authenticators.DEFAULT

    internal var proxyAuthenticator: Authenticator = Authenticator.PROXY

    internal var backupAuthenticator: Authenticator = Authenticator.BACKUP

    /**
     * Copied once when the builder is constructed, so a later assignment to authenticator leaves
     * this field pointing at the original default.
     */
    internal var fallbackAuthenticator: Authenticator? = authenticator

    internal var retryOnConnectionFailure: Boolean = true

    internal var useCookies: Boolean = true

    internal var socketFactory: SocketFactory = SocketFactory.getDefault()

    internal var sslSocketFactory: SSLSocketFactory? = null

    internal var x509TrustManager: X509TrustManager? = null

    internal var connectionSpecs: List<*> = HttpClient.DEFAULT_CONNECTION_SPECS

    internal var protocols: List<*> = HttpClient.DEFAULT_PROTOCOLS

    internal var hostnameVerifier: HostnameVerifier = DefaultHostnameVerifier

    internal var certificatePinner: PinningPolicy = PinningPolicy.DEFAULT

    internal var certificateChainCleaner: ChainCleaner? = null

    internal var callTimeout = 0

    internal var connectTimeout = 10_000

    internal var readTimeout = 10_000

    internal var writeTimeout = 10_000

    internal var pingInterval = 60_000

    internal var minWebSocketMessageToCompress = 1024L

    internal fun setSslSocketFactoryAndTrustManager(
        sslSocketFactory: SSLSocketFactory,
        trustManager: X509TrustManager
    ) {
        // Uses equals against the stored pair, so the first call always clears the cache, because
        // the stored factory starts null; passing the same pair again keeps it.
        if (sslSocketFactory != this.sslSocketFactory || trustManager != this.x509TrustManager) {
            this.internalCache = null
        }

        this.sslSocketFactory = sslSocketFactory
        // The cleaner is rebuilt from the given trust manager on every call, even when the pair is
        // unchanged.
        certificateChainCleaner = TlsPlatform.current.buildChainCleaner(trustManager)
        this.x509TrustManager = trustManager
    }
}
