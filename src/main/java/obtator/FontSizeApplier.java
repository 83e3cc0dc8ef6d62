package obtator;

import java.awt.Component;

import obtator.trader.common.traverse.FontScaler;
import obtator.trader.common.traverse.FontSizeProvider;

/**
 * Sets one font size on every component of a tree, except the excluded component (may be null).
 */
final class FontSizeApplier extends FontScaler {
    private final Component excluded;

    FontSizeApplier(Component excluded, final int fontSize) {
        super(new FontSizeProvider() {
            @Override
            public int currentSize() {
                return fontSize;
            }

            @Override
            public int sizeFor(Component component) {
                return fontSize;
            }
        });
        this.excluded = excluded;
    }

    @Override
    public void visit(Component component) {
        if (component != excluded)
            super.visit(component);
    }
}
