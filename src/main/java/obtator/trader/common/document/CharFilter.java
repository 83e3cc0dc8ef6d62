package obtator.trader.common.document;

/**
 * Changes the accepted text of a FilteredDocument before it is inserted.
 */
public interface CharFilter {
    String transform(String target);
}
