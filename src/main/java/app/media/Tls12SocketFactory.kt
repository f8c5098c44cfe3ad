/*
 * Wraps another SSLSocketFactory and forwards every call to it, then restricts each SSL socket it
 * returns to TLS 1.2 only.
 */
package app.media

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class Tls12SocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {

    companion object {
        private val TLS_PROTOCOLS = arrayOf("TLSv1.2")

        /**
         * A socket that is not an SSLSocket passes through unchanged. Setting the list replaces
         * it, so other versions such as TLS 1.3 are turned off. If the socket does not support
         * TLSv1.2, the setter throws IllegalArgumentException.
         */
        private fun enableTls12(socket: Socket) {
            (socket as? SSLSocket)?.enabledProtocols = TLS_PROTOCOLS
        }
    }

    /**
     * Cipher suites come from the delegate unchanged; only the protocol list differs.
     */
    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    /**
     * This overload layers TLS over the existing socket s. autoClose decides whether closing the
     * returned socket also closes s.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        delegate.createSocket(s, host, port, autoClose).also { enableTls12(it) }

    override fun createSocket(host: String, port: Int): Socket =
        delegate.createSocket(host, port).also { enableTls12(it) }

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        delegate.createSocket(host, port, localHost, localPort).also { enableTls12(it) }

    override fun createSocket(host: InetAddress, port: Int): Socket =
        delegate.createSocket(host, port).also { enableTls12(it) }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        delegate.createSocket(address, port, localAddress, localPort).also { enableTls12(it) }
}
