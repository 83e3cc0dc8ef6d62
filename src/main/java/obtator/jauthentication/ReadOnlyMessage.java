/*
 * Message class for type 776 with no fields of its own; MessageParser creates it by type, and the
 * subtype constructor builds outgoing ones.
 */
package obtator.jauthentication;

// XYZ message type 776: read-only login request.
public class ReadOnlyMessage extends BaseMessage {
    public static final int MESSAGE_TYPE = 776;

    public ReadOnlyMessage() {
    }

    public ReadOnlyMessage(int subtype) {
        super(false);
        setSubtype(subtype);
    }

    @Override
    public int getType() {
        return MESSAGE_TYPE;
    }
}
