/*
 * Holds two public static int arrays of resource ids, grouped under styleable names.
 */
package res.styleable;

public abstract class ResourceIds {
    public static final int[] MultiStageElement = {2130903708, 2130904156};
    public static final int[] TextAppearance = {16842931, 2130903726, 2130903727, 2130903728, 2130903777, 2130903790, 2130903791};
}
