/*
 * Rewrites branch target fields in place for one of five instruction layouts chosen by kind:
 * 16-byte bundles, paired 2-byte halves, and three 4-byte word formats. In each layout a matched
 * field is unpacked, the stream position of its instruction is subtracted, and the result is
 * packed back into the same bits. The public filePos field carries that position from call to
 * call, so chunks must be passed in stream order. Each call returns how many bytes it examined;
 * bytes past that count were not checked.
 */
package app.compression.filter;

/**
 * A multi-branch converter.
 */
public final class MultiBranchConverter implements BranchFilter {
    /**
     * Slot masks for the 16-byte bundle case, indexed by the bundle template.
     */
    public static final int LENGTH_TABLE[] = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            4, 4, 6, 6, 0, 0, 7, 7, 4, 4, 0, 0, 4, 4, 0, 0
    };

    /**
     * The current position in the stream.
     */
    public int filePos;

    /**
     * Selects which instruction format is converted.
     */
    public final int kind;

    /**
     * Creates the converter for the given instruction format.
     */
    public MultiBranchConverter(int kind) {
        // Any kind other than 0 to 3 selects the 0x40/0x7F word format in the default branch.
        this.kind = kind;
    }

    @Override
    public int filter(int offset, int length, byte[] buffer) {
        switch (kind) {
            case 0: {
                // 16-byte bundles with up to three 41-bit slots.
                int end = offset + length - 16;
                int i;
                // Only whole bundles are processed: with length 40, end is offset+24, so bundles
                // at offset and offset+16 are converted and 8 bytes are not examined.
                for (i = offset; i <= end; i += 16) {
                    int template = buffer[i] & 0x1F;
                    // The low five template bits index LENGTH_TABLE, and bit n of the mask enables
                    // slot n, so templates below 16 convert nothing and a mask of 4 checks slot 2
                    // alone.
                    int slotMask = LENGTH_TABLE[template];
                    // Slots are 41 bits wide after the 5 template bits: slot 0 starts at byte 0
                    // with shift 5, slot 1 at byte 5 with shift 6, and slot 2 at byte 10 with
                    // shift 7, so the 6-byte read never passes byte 15 of the bundle.
                    int bitPos = 5;
                    int slot = 0;
                    while (slot < 3) {
                        if ((slotMask >>> slot & 1) != 0) {
                            int bytePos = bitPos >>> 3;
                            int bitRes = bitPos & 7;
                            long instr = 0L;
                            for (int j = 0; j < 6; j++) {
                                instr |= (buffer[i + bytePos + j] & 0xffL) << j * 8;
                            }
                            long instrNorm = instr >>> bitRes;
                            // Converts only slots whose bits 37 to 40 equal 5 and whose bits 9 to
                            // 11 are zero.
                            if ((instrNorm >>> 37 & 0xfL) == 5L && (instrNorm >>> 9 & 7L) == 0L) {
                                // Joins bit 36 (as bit 20) with bits 13 to 32 into a 21-bit field,
                                // multiplies by 16, subtracts the bundle's stream position and
                                // shifts back down by 4; all of this happens in int before
                                // widening to long.
                                long dest = ((((int) (instrNorm >>> 36) & 1) << 20
                                        | (int) (instrNorm >>> 13 & 0xfffffL)) << 4)
                                        - (filePos + i - offset) >>> 4;
                                // Clears bits 13 to 32 and bit 36, inserts the low 20 bits of dest
                                // and moves its bit 20 to bit 36, then shifts back and restores
                                // the bits below the slot from the original read, so neighbouring
                                // data in the shared bytes is kept.
                                long converted = (instrNorm & ~0x11ffffe000L | (dest & 0xfffffL) << 13
                                        | (dest & 0x100000L) << 16) << bitRes | (1 << bitRes) - 1 & instr;
                                for (int j = 0; j < 6; j++) {
                                    buffer[i + bytePos + j] = (byte) (converted >>> j * 8);
                                }
                            }
                        }
                        slot++;
                        bitPos += 41;
                    }
                }
                // filePos advances by the same byte count, so the next call continues the
                // positions.
                int done = i - offset;
                filePos += done;
                return done;
            }

            case 1: {
                // 4-byte instructions whose last byte is 0xEB.
                int end = offset + length - 4;
                int i;
                for (i = offset; i <= end; i += 4) {
                    if ((buffer[i + 3] & 0xFF) == 0xEB) {
                        // Takes the 24-bit little-endian field in bytes 0 to 2 and multiplies it
                        // by 4; for bytes 10 00 00 EB at filePos 0x20 with i equal to offset, src
                        // is 0x40, dest is 0x20, and byte 0 becomes 0x08.
                        int src = ((buffer[i + 2] & 0xFF) << 16
                                | (buffer[i + 1] & 0xFF) << 8
                                | buffer[i] & 0xFF) << 2;
                        int dest = src - (filePos + i - offset);
                        buffer[i + 2] = (byte) (dest >>> 18);
                        buffer[i + 1] = (byte) (dest >>> 10);
                        buffer[i] = (byte) (dest >>> 2);
                    }
                }
                int done = i - offset;
                filePos += done;
                return done;
            }

            case 2: {
                // Pairs of 2-byte halves marked with 0xF0 and 0xF8.
                int end = offset + length - 4;
                int i;
                // A match needs byte i+1 with top bits 11110 and byte i+3 with top bits 11111; end
                // keeps i+3 inside the range.
                for (i = offset; i <= end; i += 2) {
                    byte high = buffer[i + 1];
                    if ((high & 0xF8) == 0xF0) {
                        byte low = buffer[i + 3];
                        if ((low & 0xF8) == 0xF8) {
                            // Joins 3 bits of byte i+1, byte i, 3 bits of byte i+3 and byte i+2
                            // into a 22-bit field, then doubles it.
                            int src = ((high & 7) << 19
                                    | (buffer[i] & 0xFF) << 11
                                    | (low & 7) << 8
                                    | buffer[i + 2] & 0xFF) << 1;
                            int dest = src - (filePos + i - offset);
                            buffer[i + 1] = (byte) (0xF0 | dest >>> 20 & 7);
                            buffer[i] = (byte) (dest >>> 12);
                            buffer[i + 3] = (byte) (dest >>> 9 & 7 | 0xF8);
                            buffer[i + 2] = (byte) (dest >>> 1);
                            // Together with the loop step, this skips the whole 4-byte pair, so
                            // its second half is not tested as a new first half.
                            i += 2;
                        }
                    }
                }
                int done = i - offset;
                filePos += done;
                return done;
            }

            case 3: {
                // 4-byte instructions starting with 0x48 and ending in the low bits 01.
                int end = offset + length - 4;
                int i;
                for (i = offset; i <= end; i += 4) {
                    byte first = buffer[i];
                    if ((first & 0xFC) == 0x48) {
                        byte last = buffer[i + 3];
                        if ((last & 3) == 1) {
                            // Forms a 26-bit field from the low 2 bits of byte 0, bytes 1 and 2,
                            // and byte 3 without its two low flag bits.
                            int src = (first & 3) << 24
                                    | (buffer[i + 1] & 0xFF) << 16
                                    | (buffer[i + 2] & 0xFF) << 8
                                    | last & 0xFC;
                            int dest = src - (filePos + i - offset);
                            buffer[i] = (byte) (0x48 | dest >>> 24 & 3);
                            buffer[i + 1] = (byte) (dest >>> 16);
                            buffer[i + 2] = (byte) (dest >>> 8);
                            // Byte 3 still holds its original value here, so its two flag bits are
                            // carried over.
                            buffer[i + 3] = (byte) (dest | buffer[i + 3] & 3);
                        }
                    }
                }
                int done = i - offset;
                filePos += done;
                return done;
            }

            default: {
                // 4-byte instructions starting with 0x40 or 0x7F.
                int end = offset + length - 4;
                int i;
                for (i = offset; i <= end; i += 4) {
                    byte first = buffer[i];
                    if (first == 0x40 && (buffer[i + 1] & 0xC0) == 0
                            || first == 0x7F && (buffer[i + 1] & 0xC0) == 0xC0) {
                        int src = ((first & 0xFF) << 24
                                | (buffer[i + 1] & 0xFF) << 16
                                | (buffer[i + 2] & 0xFF) << 8
                                | buffer[i + 3] & 0xFF) << 2;
                        int dest = src - (filePos + i - offset);
                        // Bit 24 of dest is copied into bits 22 to 29, the low 22 bits take dest
                        // divided by 4, and bit 30 is set; with bit 24 set the first byte becomes
                        // 0x7F and the next two bits 11, otherwise 0x40 and 00, so the match
                        // pattern is kept.
                        int converted = ((0 - (dest >>> 24 & 1)) << 22 & 0x3FFFFFFF)
                                | (dest >>> 2 & 0x3FFFFF)
                                | 0x40000000;
                        buffer[i] = (byte) (converted >>> 24);
                        buffer[i + 1] = (byte) (converted >>> 16);
                        buffer[i + 2] = (byte) (converted >>> 8);
                        buffer[i + 3] = (byte) converted;
                    }
                }
                int done = i - offset;
                filePos += done;
                return done;
            }
        }
    }
}
