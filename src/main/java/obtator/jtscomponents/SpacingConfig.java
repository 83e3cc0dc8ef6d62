package obtator.jtscomponents;

import java.awt.Dimension;

import obtator.trader.common.ComponentUtils;

/**
 * The gaps of a grid panel, made from one spacing: its width between cells and at the row
 * edges, its height below each row.
 */
public class SpacingConfig {
    private final int gap;
    private final int outerGap;
    private final int bottomGap;

    /** A null spacing means ComponentUtils.DEFAULT_SPACING. */
    public SpacingConfig(Dimension spacing) {
        Dimension s = spacing != null ? spacing : ComponentUtils.DEFAULT_SPACING;
        // Two neighbouring cells each add half, so cells end up one spacing width apart.
        this.gap = s.width / 2;
        this.outerGap = s.width;
        this.bottomGap = s.height;
    }

    /** The inset on each side of a cell that faces another cell. */
    public int getGap() {
        return gap;
    }

    /** The inset at the left and right edges of a row. */
    public int getOuterGap() {
        return outerGap;
    }

    /** The inset below each cell. */
    public int getBottomGap() {
        return bottomGap;
    }

    public static int getTop(SpacingConfig config) {
        return 0;
    }

    public static int getBottom(SpacingConfig config) {
        return config.bottomGap;
    }

    public static int getOuterSide(SpacingConfig config) {
        return config.outerGap;
    }

    public static int getInnerSide(SpacingConfig config) {
        return config.gap;
    }

    /** The height of a spacer row: two bottom gaps. */
    public static int getSpacerHeight(SpacingConfig config) {
        return 2 * config.bottomGap;
    }
}
