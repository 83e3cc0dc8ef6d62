/*
 * Adds components to a JPanel as GridBagLayout rows, building fresh GridBagConstraints for each
 * cell. The constraints take effect only when the panel uses GridBagLayout. Every row ends with a
 * REMAINDER cell, so the next add starts a new row. Insets come from the SpacingConfig: outer side
 * at the panel edges, inner side between cells, top and bottom vertically. The static
 * layoutGridRow variants instead place a row at an explicit gridy in any container with a given
 * GridBagLayout.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import obtator.jutils.StringUtils;
import obtator.trader.common.ComponentUtils;

public class PanelGridBuilder {
    private final JPanel panel;

    /**
     * Replaced outright by setCompact. getSpacing returns this same object.
     */
    private SpacingConfig spacing;

    /**
     * Read each time a row is added, so a change affects only rows added afterwards.
     */
    private boolean rightAlign;

    public SpacingConfig getSpacing() {
        return this.spacing;
    }

    public void setRightAlign(boolean rightAlign) {
        this.rightAlign = rightAlign;
    }

    /** Compact rows use ComponentUtils.SMALL_SPACING instead of the default spacing. */
    public void setCompact(boolean compact) {
        // null is the same argument the one-argument constructor passes.
        this.spacing = new SpacingConfig(compact ? ComponentUtils.SMALL_SPACING : null);
    }

    public PanelGridBuilder(JPanel panel) {
        this.panel = panel;
        this.spacing = new SpacingConfig(null);
    }

    public PanelGridBuilder(JPanel panel, SpacingConfig spacingConfig) {
        this.panel = panel;
        this.spacing = spacingConfig;
    }

    /**
     * Adds three cells. The first is anchored and not filled, the middle one stretches and takes
     * extra width, and the third fills and ends the row. Outer insets go on the two panel edges
     * and inner insets between cells.
     */
    public void addRow(JComponent comp1, JComponent comp2, JComponent comp3) {
        int i = IconMenuPopup.isCompact();
        GridBagConstraints c1 = new GridBagConstraints();
        int i2 = i;
        // The anchor is EAST or WEST, chosen by rightAlign.
        int anchor = this.rightAlign ? 1 : 0;
        if (i != 0) {
            anchor = anchor != 0 ? GridBagConstraints.EAST : GridBagConstraints.WEST;
        }
        c1.anchor = anchor;
        c1.insets = new Insets(SpacingConfig.getTop(this.spacing), SpacingConfig.getOuterSide(this.spacing), SpacingConfig.getBottom(this.spacing), SpacingConfig.getInnerSide(this.spacing));
        this.panel.add(comp1, c1);
        GridBagConstraints c2 = new GridBagConstraints();
        // The middle cell absorbs all extra width and stretches horizontally.
        c2.weightx = 1.0d;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.insets = new Insets(SpacingConfig.getTop(this.spacing), SpacingConfig.getInnerSide(this.spacing), SpacingConfig.getBottom(this.spacing), SpacingConfig.getInnerSide(this.spacing));
        this.panel.add(comp2, c2);
        GridBagConstraints c3 = new GridBagConstraints();
        c3.fill = GridBagConstraints.HORIZONTAL;
        c3.gridwidth = GridBagConstraints.REMAINDER;
        c3.insets = new Insets(SpacingConfig.getTop(this.spacing), SpacingConfig.getInnerSide(this.spacing), SpacingConfig.getBottom(this.spacing), SpacingConfig.getOuterSide(this.spacing));
        this.panel.add(comp3, c3);
        if (StringUtils.getCurrent() == null) {
            IconMenuPopup.setDisplayMode(i2 + 1);
        }
    }

    /**
     * Like addRow, but the caller gives every inset and weight. The first cell is anchored, not
     * filled.
     */
    public void addRow3Weighted(JComponent comp1, JComponent comp2, JComponent comp3, Insets insets1, Insets insets2, Insets insets3, double weightx1, double weightx2, double weightx3) {
        int i = IconMenuPopup.getDisplayMode();
        GridBagConstraints c1 = new GridBagConstraints();
        int anchor = this.rightAlign ? 1 : 0;
        if (i == 0) {
            anchor = anchor != 0 ? GridBagConstraints.EAST : GridBagConstraints.WEST;
        }
        c1.anchor = anchor;
        c1.insets = insets1;
        c1.weightx = weightx1;
        this.panel.add(comp1, c1);
        GridBagConstraints c2 = new GridBagConstraints();
        c2.weightx = weightx2;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.insets = insets2;
        this.panel.add(comp2, c2);
        GridBagConstraints c3 = new GridBagConstraints();
        c3.weightx = weightx3;
        c3.insets = insets3;
        c3.fill = GridBagConstraints.HORIZONTAL;
        c3.gridwidth = GridBagConstraints.REMAINDER;
        this.panel.add(comp3, c3);
    }

    public void addRow2(JComponent comp1, JComponent comp2) {
        int i = IconMenuPopup.isCompact();
        GridBagConstraints c1 = new GridBagConstraints();
        // Spanning two grid columns keeps the second cell lined up with the third cell of
        // three-cell rows.
        c1.gridwidth = 2;
        int anchor = this.rightAlign ? 1 : 0;
        if (i != 0) {
            anchor = anchor != 0 ? GridBagConstraints.EAST : GridBagConstraints.WEST;
        }
        c1.anchor = anchor;
        c1.insets = new Insets(SpacingConfig.getTop(this.spacing), SpacingConfig.getOuterSide(this.spacing), SpacingConfig.getBottom(this.spacing), SpacingConfig.getInnerSide(this.spacing));
        this.panel.add(comp1, c1);
        GridBagConstraints c2 = new GridBagConstraints();
        // Without weightx this cell gets no share of extra width. addRow2Insets gives it weight 1.
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.insets = new Insets(SpacingConfig.getTop(this.spacing), SpacingConfig.getInnerSide(this.spacing), SpacingConfig.getBottom(this.spacing), SpacingConfig.getOuterSide(this.spacing));
        this.panel.add(comp2, c2);
    }

    public void addRow2Insets(JComponent comp1, JComponent comp2, Insets insets1, Insets insets2) {
        GridBagConstraints c1 = new GridBagConstraints();
        int i = IconMenuPopup.isCompact();
        int anchor = this.rightAlign ? 1 : 0;
        if (i != 0) {
            anchor = anchor != 0 ? GridBagConstraints.EAST : GridBagConstraints.WEST;
        }
        c1.anchor = anchor;
        c1.insets = insets1;
        this.panel.add(comp1, c1);
        GridBagConstraints c2 = new GridBagConstraints();
        // The value cell takes all extra width. The first cell keeps its preferred size at its
        // anchor.
        c2.weightx = 1.0d;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.insets = insets2;
        this.panel.add(comp2, c2);
    }

    public void addRow2Default(JComponent comp1, JComponent comp2) {
        // Uses the same outer-then-inner inset pattern as the first and last cells of addRow.
        addRow2Insets(comp1, comp2, new Insets(SpacingConfig.getTop(this.spacing), SpacingConfig.getOuterSide(this.spacing), SpacingConfig.getBottom(this.spacing), SpacingConfig.getInnerSide(this.spacing)), new Insets(SpacingConfig.getTop(this.spacing), SpacingConfig.getInnerSide(this.spacing), SpacingConfig.getBottom(this.spacing), SpacingConfig.getOuterSide(this.spacing)));
    }

    public void addFullRow(JComponent comp) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        // Not filled, so the component keeps its preferred width at the left of the full row.
        // addFullWidthRow sets the same constraints.
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0d;
        c.insets = new Insets(SpacingConfig.getTop(this.spacing), SpacingConfig.getOuterSide(this.spacing), SpacingConfig.getBottom(this.spacing), SpacingConfig.getOuterSide(this.spacing));
        this.panel.add(comp, c);
    }

    public void addSpacerRow() {
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        // The transparent, empty panel creates vertical space through its top inset of
        // getSpacerHeight.
        c.insets = new Insets(SpacingConfig.getSpacerHeight(this.spacing), 0, 0, 0);
        JPanel spacerPanel = new JPanel();
        spacerPanel.setOpaque(false);
        this.panel.add(spacerPanel, c);
    }

    public void addFullWidthRow(JComponent comp) {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0d;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(SpacingConfig.getTop(this.spacing), SpacingConfig.getOuterSide(this.spacing), SpacingConfig.getBottom(this.spacing), SpacingConfig.getOuterSide(this.spacing));
        this.panel.add(comp, c);
    }

    public void addFullWidthFilledRow(JComponent comp) {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0d;
        // Unlike addFullWidthRow, the component is stretched across the whole row width.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(SpacingConfig.getTop(this.spacing), SpacingConfig.getOuterSide(this.spacing), SpacingConfig.getBottom(this.spacing), SpacingConfig.getOuterSide(this.spacing));
        this.panel.add(comp, c);
    }

    /**
     * Fill is BOTH. With weighty 1 this row receives extra vertical space as well as width.
     */
    public void addFullWidthGrowingRow(JComponent comp) {
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0d;
        c.weighty = 1.0d;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(SpacingConfig.getTop(this.spacing), SpacingConfig.getOuterSide(this.spacing), SpacingConfig.getBottom(this.spacing), SpacingConfig.getOuterSide(this.spacing));
        this.panel.add(comp, c);
    }

    public static GridBagConstraints layoutGridRow(Container parent, GridBagLayout pgl, int yPos, Component... row) {
        // Passes a weightY of 0, so the row gets no extra vertical space.
        return layoutGridRow(parent, pgl, yPos, 0, row);
    }

    /**
     * One constraints object is reused for every cell. Each cell gets fill HORIZONTAL, gridy
     * yPos and weighty weightY. The last cell gets REMAINDER and weightx 1, the one before it
     * RELATIVE (-1), and the rest width 1. For three cells the widths are 1, -1, 0. The returned
     * object holds the last cell's values. An empty row adds nothing.
     */
    public static GridBagConstraints layoutGridRow(Container parent, GridBagLayout pgl, int yPos, int weightY, Component... row) {
        int i = IconMenuPopup.isCompact();
        GridBagConstraints result = new GridBagConstraints();
        result.fill = GridBagConstraints.HORIZONTAL;
        result.gridy = yPos;
        result.weighty = weightY;
        int lastIndex = row.length - 1;
        int index = 0;
        while (index < row.length) {
            Component comp = row[index];
            int last = index;
            if (i != 0) {
                // last is a flag, 1 only for the final cell.
                last = index == lastIndex ? 1 : 0;
            }
            // Last cell takes the remainder, the one before it is relative
            int gridWidth = last;
            if (i != 0) {
                if (last != 0) {
                    gridWidth = GridBagConstraints.REMAINDER;
                } else {
                    gridWidth = index == lastIndex - 1 ? GridBagConstraints.RELATIVE : 1;
                }
            }
            result.gridwidth = gridWidth;
            result.weightx = last != 0 ? 1.0d : 0.0d;
            // GridBagLayout.setConstraints stores a copy, so reusing result for the next cell does
            // not change cells already set.
            pgl.setConstraints(comp, result);
            // Adding without constraints leaves the ones stored by setConstraints in place,
            // provided pgl is parent's layout.
            parent.add(comp);
            index++;
            if (i == 0) {
                break;
            }
        }
        return result;
    }
}
