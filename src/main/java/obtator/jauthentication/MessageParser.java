/*
 * Turns a raw payload into a typed message. It reads the type as an int, builds the matching
 * BaseMessage subclass, then reads subtype, version and the subclass's own fields from the same
 * stream. An unknown type yields null, and so does any read failure, which also logs a warning.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;

import obtator.jutils.Log2;

// Reads an XYZ message payload (see BaseMessage) into the message class of its type.
public class MessageParser {

    public IncomingMessage parse(byte[] payload) {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(payload);
            // The field order is fixed: type, subtype, version, then the body. A type that create
            // does not know stops the read before any more bytes are consumed.
            BaseMessage msg = create(BaseMessage.readInt(in));
            if (msg == null) {
                return null;
            }
            msg.setSubtype(BaseMessage.readInt(in));
            msg.setVersion(BaseMessage.readInt(in));
            msg.readFrom(in);
            return msg;
        } catch (Exception e) {
            Log2.warn("Cannot parse XYZ message: " + e);
            return null;
        }
    }

    /**
     * Maps a type code to a fresh, empty message that is then filled by reading. Each case uses
     * the class's MESSAGE_TYPE constant, so every new message class needs a case here.
     */
    static BaseMessage create(int type) {
        switch (type) {
        case BaseMessage.MESSAGE_TYPE:
            return new BaseMessage();
        case AuthenticationFinishMessage.MESSAGE_TYPE:
            return new AuthenticationFinishMessage();
        case PasswordMessage.MESSAGE_TYPE:
            return new PasswordMessage();
        case SoftTokenMessage.MESSAGE_TYPE:
            return new SoftTokenMessage();
        case AuthenticationResultMessage.MESSAGE_TYPE:
            return new AuthenticationResultMessage();
        case AuthenticationMessage.MESSAGE_TYPE:
            return new AuthenticationMessage();
        case ReadOnlyMessage.MESSAGE_TYPE:
            return new ReadOnlyMessage();
        case IbtkMessage.MESSAGE_TYPE:
            return new IbtkMessage();
        default:
            return null;
        }
    }
}
