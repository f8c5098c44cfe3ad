/*
 * Holds one mutable boolean, false until set.
 */
package navigation;

public final class Flag {
  public boolean enabled;
}
