/*
 * Passes a compressed byte array and an AckMode value unchanged to the BaseCommand constructor.
 */
package app.compression.decoder;

import crypto.AckMode;

public final class ArrayDecoder extends BaseCommand {

     public ArrayDecoder(byte[] compressedArray, AckMode uncompressedArrayLen) {
         super(compressedArray, uncompressedArrayLen);
    }

}
