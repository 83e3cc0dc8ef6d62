package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.HexFormat;

import obtator.jutils.Log2;

/**
 * Password step of the XYZ exchange (type 772). Subtype 1 (client) starts it, subtype 2 (server)
 * carries a 16-byte nonce as 32 hex digits, subtype 3 (client) answers with
 * hex(MD5(nonce XOR MD5(password))) in lower case, the same answer as the AUTH_CHALLENGE packet;
 * with a session token in the protocol, its value in hex takes the password's place.
 */
public class PasswordMessage extends BaseMessage {
    public static final int MESSAGE_TYPE = 772;

    private String value;

    public PasswordMessage() {
    }

    public PasswordMessage(int subtype) {
        super(false);
        setSubtype(subtype);
    }

    @Override
    public int getType() {
        return MESSAGE_TYPE;
    }

    @Override
    protected void readFrom(ByteArrayInputStream in) throws Exception {
        value = readString(in);
    }

    @Override
    protected void writeTo(ByteArrayOutputStream out) throws Exception {
        writeString(out, value);
    }

    @Override
    public void handle(int msgId, AuthenticationProtocol protocol, AuthResponder responder, AuthCompletion completion,
            SecureContext secureContext) throws Exception {
        if (getSubtype() != 2) {
            Log2.warn("Received unknown password msg id " + getSubtype());
            responder.reply(msgId, null);
            return;
        }
        Log2.info("Received password challenge");
        PasswordMessage answer = new PasswordMessage(3);
        // a session token in the protocol (a restarted launcher) stands in for the password: its
        // value (the session pc, in hex) answers the challenge
        answer.value = answer(value, protocol.needsLoginPrompt() ? protocol.getLimitedPassword()
                : protocol.getSessionToken().getValue().toString(16));
        responder.respond(msgId, answer);
    }

    public static String answer(String nonceHex, String password) throws Exception {
        byte[] nonce = HexFormat.of().parseHex(nonceHex);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] hash = md5.digest((password == null ? "" : password).getBytes());
        byte[] mixed = new byte[16];
        for (int i = 0; i < 16; i++) {
            mixed[i] = (byte) (nonce[i] ^ hash[i]);
        }
        return HexFormat.of().formatHex(md5.digest(mixed));
    }
}
