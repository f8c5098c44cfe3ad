/*
 * Holds a mutable active flag, a counter and a ready flag that starts true.
 */
package app.state2;

public final class StateFlags {
    public boolean active;
    public int count;
    public boolean ready = true;
}
