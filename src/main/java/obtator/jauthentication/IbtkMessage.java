/*
 * Message class for type 777 with no fields of its own; MessageParser creates it by type, and the
 * subtype constructor builds outgoing ones.
 */
package obtator.jauthentication;

// XYZ message type 777: IBTK login request.
public class IbtkMessage extends BaseMessage {
    public static final int MESSAGE_TYPE = 777;

    public IbtkMessage() {
    }

    public IbtkMessage(int subtype) {
        super(false);
        setSubtype(subtype);
    }

    @Override
    public int getType() {
        return MESSAGE_TYPE;
    }
}
