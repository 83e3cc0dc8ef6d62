package obtator.jclient;

/**
 * A keyboard cell that shows only its action's icon, so it has no caption.
 */
class IconSpec extends KeyboardKey implements FixedKeyItem {
    IconSpec() {
        super("", "");
    }
}
