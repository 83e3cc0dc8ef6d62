package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * XYZ authentication message. Payload of its frame: int type, int subtype, int version, then the
 * fields of the subclass; ints are 4 bytes big-endian, a string is its int byte length (-1 for
 * null) followed by UTF-8 bytes. The version of an outgoing message is getLength(). A plain
 * BaseMessage (type 770) carries only its subtype, e.g. 6 asks for a read-only login.
 */
public class BaseMessage extends IncomingMessage {
    public static final int MESSAGE_TYPE = 770;

    public static final int UNSET_VERSION = Integer.MAX_VALUE;

    // Type code of the message, which AuthCallback tests.
    public final int reasonCode;

    private final boolean incoming;

    private int subtype;

    private int version = UNSET_VERSION;

    public BaseMessage() {
        this(true);
    }

    public BaseMessage(boolean incoming) {
        this.incoming = incoming;
        this.reasonCode = getType();
    }

    public BaseMessage(int subtype) {
        this(false);
        this.subtype = subtype;
    }

    public int getType() {
        return MESSAGE_TYPE;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    public void reset() {
        version = UNSET_VERSION;
    }

    // Wire version of an outgoing message.
    public int getLength() {
        return version == UNSET_VERSION ? 1 : version;
    }

    protected void readFrom(ByteArrayInputStream in) throws Exception {
    }

    protected void writeTo(ByteArrayOutputStream out) throws Exception {
    }

    // Default handling: nothing to answer, the responder checks whether the login is done.
    public void handle(int msgId, AuthenticationProtocol protocol, AuthResponder responder, AuthCompletion completion,
            SecureContext secureContext) throws Exception {
        responder.reply(msgId, null);
    }

    @Override
    public int getMessageId() {
        return getType();
    }

    @Override
    public String getDescription() {
        return getClass().getSimpleName() + "[type=" + getType() + ", subtype=" + subtype + "]";
    }

    @Override
    public byte[] toBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, getType());
        writeInt(out, subtype);
        writeInt(out, getLength());
        writeTo(out);
        return out.toByteArray();
    }

    @Override
    public void process(int connectionId, AuthenticationProtocol protocol, AuthResponder responder,
            AuthCompletion completion, SecureContext context) throws Exception {
        handle(connectionId, protocol, responder, completion, context);
    }

    @Override
    public String toString() {
        return getDescription();
    }

    protected static int readInt(InputStream in) throws Exception {
        byte[] b = new byte[4];
        if (in.read(b) != 4) {
            throw new Exception("XYZ message truncated");
        }
        return FramedBuffer.bytesToInt(b);
    }

    protected static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(FramedBuffer.intToBytes(value), 0, 4);
    }

    protected static String readString(InputStream in) throws Exception {
        int length = readInt(in);
        if (length < 0) {
            return null;
        }
        byte[] b = new byte[length];
        if (in.read(b) != length && length > 0) {
            throw new Exception("XYZ message truncated");
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    protected static void writeString(ByteArrayOutputStream out, String value) {
        if (value == null) {
            writeInt(out, -1);
            return;
        }
        byte[] b = value.getBytes(StandardCharsets.UTF_8);
        writeInt(out, b.length);
        out.write(b, 0, b.length);
    }
}
