/*
 * Holds three constant arrays of attribute ids for item, panel and window lookups.
 */
package navigation;

public abstract class AttributeIds {
    public static final int[] itemAttrs = {2130903960};
    public static final int[] panelAttrs = {2130903601};
    public static final int[] windowAttrs = {16842755, 2130903042, 2130903424, 2130903425, 2130904213};
}
