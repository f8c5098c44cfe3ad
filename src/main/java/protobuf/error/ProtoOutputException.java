/*
 * IOException for output failures whose constructors build the message: appending a status code,
 * reporting a flat byte array out of space, or a memory limit exceeded.
 */
package protobuf.error;

import java.io.IOException;

public class ProtoOutputException extends IOException {
    public ProtoOutputException(String str) {
        super(str);
    }

    public ProtoOutputException(String str, int i, IOException iOException) {
        // For example, message "write failed" with code 5 becomes "write failed, status code: 5",
        // keeping the cause.
        super(str + ", status code: " + i, iOException);
    }

    public ProtoOutputException(String str, IndexOutOfBoundsException indexOutOfBoundsException) {
        super("CodedOutputStream was writing to a flat byte array and ran out of space.: ".concat(str), indexOutOfBoundsException);
    }

    public ProtoOutputException(long j) {
        super(j + " kb of memory would be needed; limit was 2147483647 kb. If the file is not corrupt, consider increasing the memory limit.");
    }

    public ProtoOutputException(IndexOutOfBoundsException indexOutOfBoundsException) {
        super("CodedOutputStream was writing to a flat byte array and ran out of space.", indexOutOfBoundsException);
    }
}
