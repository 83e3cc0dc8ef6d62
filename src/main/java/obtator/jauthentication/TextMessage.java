/*
 * Message type 534 carrying a single ';'-terminated text field, at a caller-chosen level or at
 * level 35 by default. It reports itself as not supported.
 */
package obtator.jauthentication;

public class TextMessage extends NsMessage {
    private String text;

    @Override
    public boolean isSupported() {
        return false;
    }

    public TextMessage(final String in, final int level) {
        super(534, level);
        text = in;
    }

    public TextMessage(final String in) {
        super(534, 35);
        text = in;
    }

    @Override
    public String toWireString() {
        final StringBuilder out = new StringBuilder(super.toWireString());
        out.append(text).append(';');
        return new String(out);
    }

    @Override
    public String toString() {
        return toWireString();
    }
}
