/*
 * Punycode constants and two steps of the encoding: bias adaptation after each encoded code point
 * and mapping a base-36 digit to its character, plus the "xn--" prefix as UTF-8 bytes.
 */
package punycode;

import okio.ByteString;

/** Punycode encoding helpers. */
public abstract class Punycode {
  private static final int base = 36;

  private static final int tMin = 1;

  private static final int tMax = 26;

  private static final int skew = 38;

  private static final int damp = 700;

  public static final ByteString acePrefix;

  static {
    ByteString empty = ByteString.EMPTY;
    acePrefix = ByteString.encodeUtf8("xn--");
  }

  /**
   * Bias adaptation after a code point has been encoded.
   */
  public static int adapt(int delta, int numPoints, boolean firstTime) {
    // The first adaptation divides by damp (700) to shrink the large initial delta; later ones
    // only halve it.
    int pre = firstTime ? delta / damp : delta / 2;
    pre += (pre / numPoints);

    int k = 0;
    // The loop limit is (35 * 26) / 2 = 455; each pass divides by 35 and adds 36 to k.
    while (pre > ((base - tMin) * tMax) / 2) {
      pre /= base - tMin;
      k += base;
    }

    // Example: delta 1400, numPoints 1, firstTime: pre = 2, plus 2 / 1 gives 4, the loop is
    // skipped, and 36 * 4 / (4 + 38) = 144 / 42 = 3.
    return k + (((base - tMin + 1) * pre) / (pre + skew));
  }

  /**
   * Returns the character code for a base-36 digit.
   */
  public static int digit(int c) {
    // 0..25 map to 'a'..'z' and 26..35 to '0'..'9'; e.g. 27 gives '1'.
    if (c < 26) {
      return (c + 'a');
    } else if (c < 36) {
      return (c + '0' - 26);
    }
    throw new IllegalStateException("unexpected digit: " + c);
  }
}
