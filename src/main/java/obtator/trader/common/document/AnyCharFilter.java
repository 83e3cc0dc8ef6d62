package obtator.trader.common.document;

/**
 * Leaves the text as it is.
 */
final class AnyCharFilter implements CharFilter {
    @Override
    public String transform(String target) {
        return target;
    }
}
