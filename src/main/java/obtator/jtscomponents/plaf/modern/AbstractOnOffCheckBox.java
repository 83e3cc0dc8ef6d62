package obtator.jtscomponents.plaf.modern;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

import obtator.jtscomponents.plaf.ThemeSettings;

/**
 * A check box shown as an on/off switch (SwitchIcon) labelled with its state. The colours follow
 * the palette (dark or light schema).
 */
public abstract class AbstractOnOffCheckBox extends JCheckBox {
    private final SwitchRenderer renderer;

    protected AbstractOnOffCheckBox(String onLabel, String offLabel) {
        renderer = new SwitchRenderer(this, onLabel, offLabel);
        setOpaque(false);
        setFocusPainted(false);
        setBorderPainted(false);
        updateIcons();
    }

    /** True swaps the knob sides of the two states. */
    public boolean reverseOnOffPosition() {
        return false;
    }

    protected Schema getSchema() {
        return ThemeSettings.useDarkAccent() ? Schema.DARK : Schema.LIGHT;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // updateUI also runs inside the JCheckBox constructor, before the renderer exists.
        if (renderer != null) {
            updateIcons();
        }
    }

    private void updateIcons() {
        Schema schema = getSchema();
        setIcon(new SwitchIcon(renderer, State.OFF, schema));
        setSelectedIcon(new SwitchIcon(renderer, State.ON, schema));
    }

    /** The colours of the switch. */
    public enum Schema {
        DARK(new Color(0xF0F0F0), new Color(0x9A9A9A), new Color(0xFFFFFF), new Color(0x3D9BE0), new Color(0x2F7FBF),
                new Color(0x555555), new Color(0x444444), false),
        LIGHT(new Color(0xFFFFFF), new Color(0xAAAAAA), new Color(0xFFFFFF), new Color(0x067BC4), new Color(0x0A6AA8),
                new Color(0xCCCCCC), new Color(0xB8B8B8), true);

        private final Color selector;
        private final Color selectorBorder;
        private final Color text;
        private final Color onUpper;
        private final Color onLower;
        private final Color offUpper;
        private final Color offLower;
        private final boolean pointerShadow;

        Schema(Color selector, Color selectorBorder, Color text, Color onUpper, Color onLower, Color offUpper,
                Color offLower, boolean pointerShadow) {
            this.selector = selector;
            this.selectorBorder = selectorBorder;
            this.text = text;
            this.onUpper = onUpper;
            this.onLower = onLower;
            this.offUpper = offUpper;
            this.offLower = offLower;
            this.pointerShadow = pointerShadow;
        }

        public Color colorSelector() {
            return selector;
        }

        public boolean drawPointershadow() {
            return pointerShadow;
        }

        public Color colorText() {
            return text;
        }
    }

    /**
     * On or off; the knob position is a SwingConstants side. The state's label is drawn on the
     * side away from the knob: LEFT (2) when on, RIGHT (4) when off.
     */
    public enum State {
        ON, OFF;

        public Color colorBgUpper(Schema schema) {
            return this == ON ? schema.onUpper : schema.offUpper;
        }

        public Color colorBgLower(Schema schema) {
            return this == ON ? schema.onLower : schema.offLower;
        }

        public Color colorSelectorBorder(Schema schema) {
            return schema.selectorBorder;
        }

        public boolean drawOn() {
            return this == ON;
        }

        public boolean drawOff() {
            return this == OFF;
        }

        public int switchPosition() {
            return this == ON ? SwingConstants.LEFT : SwingConstants.RIGHT;
        }
    }
}
