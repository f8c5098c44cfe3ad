/*
 * Immutable integer status wrapper with equality by value, so two separately built codes with the
 * same number compare equal and hash alike.
 */
package agconnect.core;

import java.util.Arrays;

public final class StatusCode {

    public final int value;

    public static final StatusCode ZERO = new StatusCode(0);

    public static final StatusCode ONE = new StatusCode(1);

    public static final StatusCode TWO = new StatusCode(2);

    public static final StatusCode THREE = new StatusCode(3);

    public static final StatusCode FOUR = new StatusCode(4);

    public StatusCode(int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class check; because the class is final, this agrees with instanceof.
        if (obj == null || StatusCode.class != obj.getClass()) {
            return false;
        }
        StatusCode statusCode = (StatusCode) obj;
        return value == statusCode.value;
    }

    @Override
    public final int hashCode() {
        // Hash of a one-element array: for value 2 this gives 31*1+2 = 33.
        return Arrays.hashCode(new Object[]{Integer.valueOf(value)});
    }
}
