package obtator.jtable.basic;

/**
 * A label whose 3D UI may paint a gradient behind it.
 */
public interface GradientLabel {
    boolean isGradientEnabled();
}
