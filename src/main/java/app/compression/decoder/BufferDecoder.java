/*
 * Hands a compressed buffer and an AckMode value directly to the BaseCommand constructor, adding
 * nothing else.
 */
package app.compression.decoder;

import crypto.AckMode;

public final class BufferDecoder extends BaseCommand {

    public BufferDecoder(byte[] compressedBuffer, AckMode uncompressedBufferLen) {
        super(compressedBuffer, uncompressedBufferLen);
    }
}
