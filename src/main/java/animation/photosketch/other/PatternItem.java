package animation.photosketch.other;

/**
 * One text pattern: the drawable that is tiled over the glyphs.
 */
public class PatternItem {
    /**
     * A drawable resource id, fixed at construction.
     */
    private final int drawableId;

    public PatternItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
