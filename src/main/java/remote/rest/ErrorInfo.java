/*
 * Mutable holder that pairs an integer error code with a message; both fields are public.
 */
package remote.rest;

public final class ErrorInfo {

    public int code;

    public String message;

    /**
     * Leaves code at 0 and message at null until they are assigned.
     */
    public ErrorInfo() {}

    public ErrorInfo(int errorCode, String errorMsg) {
        this.code = errorCode;
        this.message = errorMsg;
    }
}
