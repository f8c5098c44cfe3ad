/*
 * Scans a buffer for 0xE8 and 0xE9 opcode bytes and, when the following four-byte little-endian
 * field has a top byte of 0x00 or 0xFF, replaces the field with its value minus the opcode's
 * stream position. prevMask records which of the three bytes before the current one were also
 * candidates; a candidate close behind another is then checked or skipped using ALLOWED_MASKS and
 * MASK_BIT_INDEX. filePos and prevMask persist between calls, so buffers must be passed in stream
 * order.
 */
package app.compression.filter;

/**
 * The X86 branch converter.
 */
public final class X86BranchConverter implements BranchFilter {
    /**
     * Allowed branch masks.
     */
    public static final boolean ALLOWED_MASKS[] = new boolean[]{true, true, true, false, true, false, false, false};

    /**
     * Branch mask bits.
     */
    public static final int MASK_BIT_INDEX[] = new int[]{0, 1, 2, 2, 3, 3, 3, 3};

    /**
     * The current position in the stream.
     */
    public int filePos;

    /**
     * The previous mask value.
     */
    public int prevMask;

    /**
     * Creates the converter with a zeroed state.
     */
    public X86BranchConverter() {
        filePos = prevMask = 0;
    }

    @Override
    public int filter(int offset, int length, byte[] buffer) {
        final int BYTE_MASK = 0xFF;
        int end = offset + length - 5;
        // Starting prevPos one byte before offset gives the first byte a distance of 1, which
        // keeps the mask carried over from the previous call.
        int prevPos = offset - 1;
        int i;
        for (i = offset; i <= end; ++i) {
            if ((buffer[i] & 0xFE) != 0xE8) {
                continue;
            }
            int dist = i - prevPos;
            // A gap of 4 or more bytes since the last candidate clears the history; a shorter gap
            // shifts the mask by dist minus 1, so a candidate 2 bytes back turns mask 1 into 2.
            if ((dist & ~3) != 0) {
                prevMask = 0;
            } else {
                prevMask = prevMask << (dist - 1) & 7;
                if (prevMask != 0) {
                    // Masks 3, 5, 6 and 7 are not allowed, so the opcode is recorded in the mask
                    // and skipped.
                    if (!ALLOWED_MASKS[prevMask]) {
                        prevMask = (prevMask << 1) | 1;
                        prevPos = i;
                        continue;
                    }
                    // Mask 1 checks byte i+3, mask 2 checks i+2, and mask 4 checks i+1; a 0x00 or
                    // 0xFF there also causes a skip.
                    int b = buffer[i + 4 - MASK_BIT_INDEX[prevMask]] & BYTE_MASK;
                    if (b == 0 || b == BYTE_MASK) {
                        prevMask = (prevMask << 1) | 1;
                        prevPos = i;
                        continue;
                    }
                }
            }

            final int bx = buffer[i + 4] & BYTE_MASK;
            if (bx == 0 || bx == BYTE_MASK) {
                int src = ((buffer[i + 4] & BYTE_MASK) << 24)
                        | ((buffer[i + 3] & BYTE_MASK) << 16)
                        | ((buffer[i + 2] & BYTE_MASK) << 8)
                        | (buffer[i + 1] & BYTE_MASK);

                int dest;
                while (true) {
                    // With a nonzero mask, if the byte of dest chosen by MASK_BIT_INDEX is 0x00 or
                    // 0xFF, the bits below it are inverted and the subtraction repeated; for mask
                    // 1 the loop tests bits 16 to 23 and inverts the low 24 bits.
                    dest = src - (filePos + i - offset);
                    if (prevMask == 0) {
                        break;
                    }

                    final int index = MASK_BIT_INDEX[prevMask] * 8;
                    final int check = (byte) (dest >>> (24 - index)) & BYTE_MASK;
                    if (check != 0 && check != BYTE_MASK) {
                        break;
                    }

                    src = dest ^ ((1 << (32 - index)) - 1);
                }
                buffer[i + 1] = (byte) dest;
                buffer[i + 2] = (byte) (dest >>> 8);
                buffer[i + 3] = (byte) (dest >>> 16);
                // The top byte becomes 0xFF when bit 24 of dest is set and 0x00 otherwise, which
                // sign-extends bit 24.
                buffer[i + 4] = (byte) ~(((dest >>> 24) & 1) - 1);
                prevPos = i;
                i += 4;
            } else {
                prevMask = (prevMask << 1) | 1;
                prevPos = i;
            }
        }

        // Carries the mask into the next call, shifted by the distance from the last candidate to
        // where scanning stopped, or cleared if that distance is 4 or more.
        int dist = i - prevPos;
        prevMask = ((dist & ~3) != 0) ? 0 : prevMask << (dist - 1);

        int done = i - offset;
        filePos += done;
        return done;
    }
}
