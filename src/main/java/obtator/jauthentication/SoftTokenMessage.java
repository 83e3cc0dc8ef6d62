/*
 * Message whose getType always reports 773; the subtype constructor passes false to BaseMessage
 * and then sets the subtype.
 */
package obtator.jauthentication;

// XYZ message type 773: soft-token login request.
public class SoftTokenMessage extends BaseMessage {
    public static final int MESSAGE_TYPE = 773;

    public SoftTokenMessage() {
    }

    public SoftTokenMessage(int subtype) {
        super(false);
        setSubtype(subtype);
    }

    @Override
    public int getType() {
        return MESSAGE_TYPE;
    }
}
