/*
 * Message type 522 at level 35 whose body is the input without its first character, sent as one
 * ';'-terminated field.
 */
package obtator.jauthentication;

public class StringMessage extends NsMessage {
    private String body;

    public StringMessage(final String in) {
        super(522, Math.max(35, 14));
        // An empty input makes substring(1) throw StringIndexOutOfBoundsException.
        body = in.substring(1);
    }

    @Override
    public String toWireString() {
        final StringBuffer out = new StringBuffer(super.toWireString());
        out.append(body).append(';');
        return new String(out);
    }

    @Override
    public String toString() {
        return toWireString();
    }
}
