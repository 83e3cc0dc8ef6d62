package obtator.jtable.basic;

/**
 * A label that serves as a header cell.
 */
public interface HeaderCell {
    boolean isHeaderCell();
}
