package obtator.jtscomponents.plaf.modern;

/** The style and size client properties ("ButtonStyle", "ButtonSize") of the modern buttons. */
public final class ModernUIUtils {
    private ModernUIUtils() {
    }

    /**
     * Each predicate only tests which constants it matches; textOnly and switchTextColorOnHover match
     * the same constant.
     */
    public enum ButtonStyle
    {
        DEFAULT, ICON_ONLY, TEXT_ONLY, BORDERLESS, COMBOBOX, SMALL_BUTTON_WITH_BORDER, TOGGLE_BUTTON;
    
        public boolean defaultStyle() {
            return this == DEFAULT;
        }
    
        public boolean hoverOverOrPressedHighlight() {
            // These styles get the hover overlay and the pressed border in the rounded button UI.
            return this == DEFAULT || this == BORDERLESS || this == ICON_ONLY;
        }
    
        public boolean renderDefaultBackground() {
            // These styles get the gradient fill when the content area is filled.
            return this == DEFAULT || this == SMALL_BUTTON_WITH_BORDER || this == TOGGLE_BUTTON;
        }
    
        public boolean highlightUpperBorder() {
            return this == DEFAULT;
        }

        public boolean emptyBorderPadding() {
            return this == BORDERLESS || this == COMBOBOX;
        }


        public boolean switchTextColorOnHover() {
            return this == TEXT_ONLY;
        }

        public boolean iconOnly() {
            return this == ICON_ONLY;
        }

        public boolean smallButtonWithBorder() {
            return this == SMALL_BUTTON_WITH_BORDER;
        }
    
        public boolean toggleButton() {
            return this == TOGGLE_BUTTON;
        }
    
        public boolean borderless() {
            return this == BORDERLESS;
        }

        public boolean textOnly() {
            return this == TEXT_ONLY;
        }

    }

    /** Corner rounding of a button: SMALL for small buttons, REGULAR for the others. */
    public enum ButtonSize {
        SMALL(6), REGULAR(10);

        private final int arc;

        ButtonSize(int arc) {
            this.arc = arc;
        }

        public int getArc() {
            return arc;
        }
    }
}
