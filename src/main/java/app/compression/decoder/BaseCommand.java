package app.compression.decoder;

import crypto.AckMode;

/**
 * Bytes to send to the box and how the box answers them. A BufferDecoder is sent as it is; every
 * other command is encrypted and framed before it is written.
 */
public class BaseCommand {

    private final byte[] data;

    private final AckMode ackMode;

    public BaseCommand(byte[] data, AckMode ackMode) {
        this.data = data;
        this.ackMode = ackMode;
    }

    public byte[] getData() {
        return data;
    }

    public AckMode getAckMode() {
        return ackMode;
    }
}
