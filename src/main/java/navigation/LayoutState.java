package navigation;

public final class LayoutState {
    public final OptionsBuilder layout;
    public int index;
    public boolean expanded;
    public boolean selected;
    public boolean enabled;

    /**
     * -1 marks the pop-up target, animations and index as unset. Booleans start false.
     */
    public LayoutState() { OptionsBuilder layoutRef = new OptionsBuilder();
        layoutRef.popUpToId = -1;
        layoutRef.enterAnim = -1;
        layoutRef.exitAnim = -1;
        layoutRef.popEnterAnim = -1;
        layoutRef.popExitAnim = -1;
        this.layout = layoutRef;
        this.index = -1;
    }
}
