/*
 * Lays out a container's children in a grid of columnCount columns, filled row by row in child
 * order, so child i goes in row i / columnCount and column i % columnCount. preferredLayoutSize
 * and layoutContainer walk the same rows. Each row is as tall as its tallest cell, and each column
 * is as wide as the widest preferred width that maxColumnWidth finds. The entries of columnWidths
 * act as the space placed after each column. With trailingGap set, a row whose cells are all
 * hidden or are labels with empty text takes no space unless expanded is true.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

import obtator.jutils.StringUtils;

public class ColumnLayout implements LayoutManager {
    private static final int DEFAULT_COLUMNS = 2;
    public static final int DEFAULT_GAP = 4;
    public static final int DEFAULT_SPACING = 10;
    /**
     * One shared instance for every layout, returned by componentOrEmpty for indices past the last
     * child so that a short final row still has a cell in each column.
     */
    private static final Component EMPTY_COMPONENT = Box.createRigidArea(new Dimension(1, 1));
    /**
     * Client property key: any non-null value on a JComponent makes that cell use its own
     * preferred width instead of its column's width.
     */
    public static final String PREF_WIDTH_PROPERTY_NAME = "USE_PREF_WIDTH_PROPERTY";
    private final int columnCount;
    /**
     * Used in maxColumnWidth, where hidden components are left out of the column width only when
     * this is set.
     */
    private final boolean fixedWidth;
    private final boolean trailingGap;
    private boolean expanded;
    /**
     * Despite the name, these are the gaps added after each column, not the column widths. The
     * constructor fills them with minWidth.
     */
    private final int[] columnWidths;
    private int rowGap;
    private boolean centerVertically;
    /**
     * Set by lock. It makes the cells of the last column keep their own preferred width. Nothing
     * here clears it again.
     */
    private boolean lastColumnPrefWidth;

    public int getColumnCount() {
        return this.columnCount;
    }

    public void lock() {
        this.lastColumnPrefWidth = true;
    }

    public void setGap(int gap) {
        this.rowGap = gap;
    }

    /**
     * column must lie in 0..columnCount-1, or the array store throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setColumnWidth(int column, int width) {
        this.columnWidths[column] = width;
    }

    public void setCenterVertically(boolean centerVertically) {
        this.centerVertically = centerVertically;
    }

    public boolean getExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ColumnLayout() {
        this(DEFAULT_COLUMNS);
    }

    public ColumnLayout(int columnCount) {
        this(columnCount, false);
    }

    public ColumnLayout(int columnCount, int minWidth, int gap) {
        this(columnCount, false, minWidth, gap);
    }

    public ColumnLayout(boolean fixedWidth) {
        this(DEFAULT_COLUMNS, fixedWidth);
    }

    public ColumnLayout(boolean fixedWidth, boolean trailingGap) {
        this(DEFAULT_COLUMNS, fixedWidth, trailingGap, DEFAULT_SPACING, DEFAULT_GAP);
    }

    public ColumnLayout(int columnCount, boolean fixedWidth) {
        this(columnCount, fixedWidth, DEFAULT_SPACING, DEFAULT_GAP);
    }

    /**
     * fixedWidth is passed again as trailingGap, so this constructor ties the two flags together.
     */
    public ColumnLayout(int columnCount, boolean fixedWidth, int minWidth, int gap) {
        this(columnCount, fixedWidth, fixedWidth, minWidth, gap);
    }

    /**
     * rowGap is assigned twice, and the later value, gap, is the one kept. A negative columnCount
     * throws NegativeArraySizeException when the array is created.
     */
    public ColumnLayout(int columnCount, boolean fixedWidth, boolean trailingGap, int minWidth, int gap) {
        int c = IconMenuPopup.getDisplayMode();
        this.rowGap = DEFAULT_GAP;
        this.columnCount = columnCount;
        this.fixedWidth = fixedWidth;
        this.trailingGap = trailingGap;
        this.rowGap = gap;
        this.columnWidths = new int[this.columnCount];
        int i = 0;
        while (i < this.columnCount) {
            this.columnWidths[i] = minWidth;
            i++;
            if (c != 0) {
                return;
            }
        }
    }

    @Override // java.awt.LayoutManager
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override // java.awt.LayoutManager
    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Reads dimension[0] before the loop, so the array must not be empty. Heights 20, 24 and 18
     * give 24.
     */
    private static int maxHeight(Dimension[] dimension) {
        int maxHeight = dimension[0].height;
        int c = IconMenuPopup.getDisplayMode();
        int i = 1;
        while (i < dimension.length) {
            maxHeight = Math.max(maxHeight, dimension[i].height);
            i++;
            if (c != 0) {
                return maxHeight;
            }
        }
        return maxHeight;
    }

    /**
     * Visits the cells of one column at index, index + columnCount, and so on. With 2 columns and
     * 5 children, column 1 reads children 1 and 3. A PrefWidthComponent whose width is ignored is
     * skipped, and a column with no cells yields 0.
     */
    protected int maxColumnWidth(Container container, int index) {
        int c = IconMenuPopup.isCompact();
        int maxW = 0;
        int i = index;
        while (i < container.getComponentCount()) {
            Component comp = componentOrEmpty(container, i);
            boolean prefSpecified = comp instanceof PrefWidthComponent;
            if (c == 0) {
                return prefSpecified ? 1 : 0;
            }
            if (prefSpecified) {
                PrefWidthComponent pcomp = (PrefWidthComponent) comp;
                boolean disabled = pcomp.isWidthIgnored();
                if (disabled) {
                    i += this.columnCount;
                    continue;
                }
            }
            if (this.fixedWidth) {
                // Hidden components do not widen a fixed-width column
                boolean visible = comp.isVisible();
                if (visible) {
                    maxW = Math.max(maxW, comp.getPreferredSize().width);
                }
            } else {
                maxW = Math.max(maxW, comp.getPreferredSize().width);
            }
            i += this.columnCount;
        }
        return maxW;
    }

    /**
     * Indices at or past getComponentCount give EMPTY_COMPONENT instead of throwing.
     */
    private static Component componentOrEmpty(Container container, int index) {
        int c = IconMenuPopup.getDisplayMode();
        if (c == 0 && index < 0) {
            return EMPTY_COMPONENT;
        }
        return index < container.getComponentCount() ? container.getComponent(index) : EMPTY_COMPONENT;
    }

    /**
     * Height is the tallest preferred height of each counted row, plus rowGap between counted
     * rows. Rows of 20 and 24 with gap 4 give 48. Width is the sum of the column maxima plus
     * columnWidths for every column before the last. Insets are added to both.
     */
    @Override // java.awt.LayoutManager
    public Dimension preferredLayoutSize(Container container) {
        int c = IconMenuPopup.isCompact();
        int h = 0;
        boolean needsGap = false;
        int index = 0;
        while (index < container.getComponentCount()) {
            if (c == 0) {
                break;
            }
            boolean rowVisible = false;
            int maxHeight = 0;
            for (int column = 0; column < this.columnCount; column++) {
                Component comp = componentOrEmpty(container, index + column);
                rowVisible = rowVisible || isVisibleAndNonEmpty(comp);
                maxHeight = Math.max(maxHeight, comp.getPreferredSize().height);
            }
            // Rows without visible components are skipped unless expanded
            if (!this.trailingGap || rowVisible || this.expanded) {
                // needsGap puts rowGap only between counted rows, never before the first one.
                if (needsGap) {
                    h += this.rowGap;
                }
                h += maxHeight;
                needsGap = true;
            }
            index += this.columnCount;
        }
        Insets insets = container.getInsets();
        int w = 0;
        int column = 0;
        while (column < this.columnCount) {
            if (c == 0) {
                break;
            }
            // With column maxima of 80 and 120 and columnWidths[0] of 10, w = 80 + 10 + 120 = 210.
            if (column > 0) {
                w += this.columnWidths[column - 1];
            }
            w += maxColumnWidth(container, column);
            column++;
        }
        return new Dimension(insets.left + w + insets.right, insets.top + h + insets.bottom);
    }

    @Override // java.awt.LayoutManager
    public Dimension minimumLayoutSize(Container container) {
        // Minimum equals preferred, so a parent that honours minimum sizes will not shrink this
        // container below its preferred size.
        return preferredLayoutSize(container);
    }

    @Override // java.awt.LayoutManager
    public void layoutContainer(Container container) {
        int c = IconMenuPopup.isCompact();
        // Despite the name, these hold each column's width from maxColumnWidth, not x positions.
        int[] columnOffsets = new int[this.columnCount];
        int column = 0;
        while (column < this.columnCount) {
            columnOffsets[column] = maxColumnWidth(container, column);
            column++;
            if (c == 0) {
                break;
            }
        }
        Insets insets = container.getInsets();
        int y = 0;
        boolean needsGap = false;
        int index = 0;
        Component[] row = new Component[this.columnCount];
        Dimension[] rowDimension = new Dimension[this.columnCount];
        int[] yOffsets = new int[this.columnCount];
        while (index < container.getComponentCount()) {
            boolean rowVisible = false;
            for (int column2 = 0; column2 < this.columnCount; column2++) {
                row[column2] = componentOrEmpty(container, index + column2);
                rowDimension[column2] = row[column2].getPreferredSize();
                if (c == 0) {
                    return;
                }
                rowVisible = rowVisible || isVisibleAndNonEmpty(row[column2]);
            }
            int maxHeight = maxHeight(rowDimension);
            // A cell shorter than its row is moved down by part of the slack. With
            // centerVertically set, the offset is alignmentY times the slack; otherwise it is half
            // the slack. In a 24-high row, an 18-high cell gets round(0.5 * 6) = 3 at alignment
            // 0.5, 0 at alignment 0, and 6 / 2 = 3 without centering.
            for (int column3 = 0; column3 < this.columnCount; column3++) {
                if (rowDimension[column3].height == maxHeight) {
                    yOffsets[column3] = 0;
                } else if (this.centerVertically) {
                    yOffsets[column3] = Math.round(row[column3].getAlignmentY() * (maxHeight - rowDimension[column3].height));
                } else {
                    yOffsets[column3] = (maxHeight - rowDimension[column3].height) / 2;
                }
            }
            // With trailingGap, a row is skipped unless expanded or some cell is visible and not a
            // label with empty text.
            if (!this.trailingGap || rowVisible || this.expanded) {
                if (needsGap) {
                    y += this.rowGap;
                }
                needsGap = true;
                int x = 0;
                for (int i3 = 0; i3 < this.columnCount; i3++) {
                    Component comp = row[i3];
                    int w = columnOffsets[i3];
                    boolean hasPrefWidthProperty = hasPrefWidthProperty(comp);
                    // The cell's own preferred width overrides the column width when it is in the
                    // locked last column or carries PREF_WIDTH_PROPERTY_NAME.
                    if ((this.lastColumnPrefWidth && i3 == this.columnCount - 1) || hasPrefWidthProperty) {
                        w = comp.getPreferredSize().width;
                    }
                    // Each cell keeps its own preferred height. yOffsets places it inside the
                    // taller row.
                    comp.setSize(w, rowDimension[i3].height);
                    comp.setLocation(insets.left + x, insets.top + y + yOffsets[i3]);
                    // The gap is added after every column, including the last, but x is not used
                    // after the last cell.
                    x = x + w + this.columnWidths[i3];
                }
                y += maxHeight(rowDimension);
            }
            index += this.columnCount;
        }
    }

    /**
     * Only a JComponent can carry the client property. The result depends only on whether a value
     * is present, not on what it is.
     */
    private boolean hasPrefWidthProperty(Component comp) {
        int c = IconMenuPopup.getDisplayMode();
        Object value = comp;
        if (c == 0) {
            if (!(comp instanceof JComponent)) {
                return false;
            }
            value = ((JComponent) comp).getClientProperty(PREF_WIDTH_PROPERTY_NAME);
        }
        return value != null;
    }

    /**
     * A JLabel whose text StringUtils counts as empty is treated as not visible even when it is
     * shown. Other components count by isVisible.
     */
    private static boolean isVisibleAndNonEmpty(Component c) {
        int i = IconMenuPopup.isCompact();
        boolean result = c instanceof JLabel;
        if (i != 0) {
            if (result && StringUtils.isEmpty(((JLabel) c).getText())) {
                return false;
            }
            result = c.isVisible();
        }
        return result;
    }
}
