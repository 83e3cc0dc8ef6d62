package obtator.jclient;

/**
 * Spacing units of the modern login layout, as multiples of one character width.
 */
public final class ModernLoginUIConstants {
    private ModernLoginUIConstants() {
    }

    public enum Size {
        S(0.5), M(1.0), L(2.0), XL(3.0);

        public final double scale;

        Size(double scale) {
            this.scale = scale;
        }
    }
}
