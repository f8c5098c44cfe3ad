/*
 * Holds a NavOptions builder that starts with no pop-up target and no animations, an index
 * starting at -1 and three flags starting at false.
 */
package navigation;

public final class LayoutState {
    public final androidx.navigation.NavOptions.Builder layout;
    public int index;
    public boolean expanded;
    public boolean selected;
    public boolean enabled;

    public LayoutState() { androidx.navigation.NavOptions.Builder layoutRef = new androidx.navigation.NavOptions.Builder();
        // -1 is used for the pop-up destination and for each animation resource as the unset
        // value.
        layoutRef.setPopUpTo(-1, false);
        layoutRef.setEnterAnim(-1);
        layoutRef.setExitAnim(-1);
        layoutRef.setPopEnterAnim(-1);
        layoutRef.setPopExitAnim(-1);
        this.layout = layoutRef;
        this.index = -1;
    }
}
