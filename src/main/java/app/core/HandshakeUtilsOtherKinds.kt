package app.core

import okhttp3.Protocol as E_2
import okio.Buffer as h_2

/**
 * HandshakeUtils' okhttp members: Platform's ALPN protocol names without HTTP_1_0 and their
 * length-prefixed encoding (E_2 = okhttp's Protocol, h_2 = okio's Buffer). Nothing in the app
 * calls them.
 */
internal object HandshakeUtilsOtherKinds {
    /**
     * HTTP_1_0 is never listed.
     */
    fun toProtocolNames(protocols: List<E_2>): List<String> =
        protocols.filter { protocol -> protocol !== E_2.HTTP_1_0 }.map { it.toString() }


    fun encodeProtocols(protocols: List<E_2>) =
        with(h_2()) {
            // toProtocolNames has already dropped HTTP_1_0.
            for (protocol in toProtocolNames(protocols)) {
                writeByte(protocol.length)
                writeUtf8(protocol)
            }
            readByteArray()
        }

}
