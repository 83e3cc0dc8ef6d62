package obtator.trader.common.document;

/**
 * Uppercases in the default locale. Null passes through, and without the guard the text is
 * unchanged.
 */
final class UpperCaseFilter implements CharFilter {
    @Override
    public String transform(String target) {
        final int filterResult[] = FilteredDocument.getGuard();
        if (filterResult != null) if (target != null) {
            target = target.toUpperCase();
        }
        return target;
    }
}
