package obtator.trader.common.document;

/**
 * Converts the accepted text of a FilteredTextDocument before it is inserted.
 */
public interface StringConverter {
    String convert(String target);
}
