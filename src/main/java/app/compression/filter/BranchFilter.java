package app.compression.filter;

/**
 * A branch filter interface.
 */
public interface BranchFilter {
    /**
     * Converts branch instructions in place.
     *
     * @param offset the start of the range to convert
     * @param length the number of bytes in the range
     * @param buffer the data
     * @return the number of bytes processed
     */
    int filter(int offset, int length, byte[] buffer);
}
