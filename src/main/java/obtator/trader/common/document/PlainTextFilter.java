package obtator.trader.common.document;

/**
 * Leaves the text as it is.
 */
final class PlainTextFilter implements StringConverter {
    @Override
    public String convert(String target) {
        return target;
    }
}
