package app.core

import app.http.E_2
import app.io.h_2

/**
 * HandshakeUtils' okhttp members: Platform's ALPN protocol names without HTTP_1_0 and their
 * length-prefixed encoding, written on obfuscated okhttp/okio names (app.http.E_2 = Protocol,
 * app.io.h_2 = Buffer with m0/s0/d0). Nothing in the app calls them. Out of the build
 * (tools/left-out.txt).
 */
internal object HandshakeUtilsOtherKinds {
    /**
     * HTTP_1_0 is never listed.
     */
    fun toProtocolNames(protocols: List<E_2>): List<String> =
        protocols.filter { protocol -> protocol !== E_2.HTTP_1_0 }.map { it.a }


    fun encodeProtocols(protocols: List<E_2>) =
        with(h_2()) {
            // toProtocolNames has already dropped HTTP_1_0.
            for (protocol in toProtocolNames(protocols)) {
                m0(protocol.length)
                s0(protocol)
            }
            d0(b)
        }

}
