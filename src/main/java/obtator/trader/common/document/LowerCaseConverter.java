/*
 * Lower-cases non-null input with the default locale while FilteredDocument's guard is set;
 * otherwise returns it unchanged.
 */
package obtator.trader.common.document;

final class LowerCaseConverter implements StringConverter {
    @Override
    public String convert(String target) {
        final int filterResult[] = FilteredDocument.getGuard();
        if (filterResult != null) if (target != null) {
            target = target.toLowerCase();
        }
        return target;
    }
}
