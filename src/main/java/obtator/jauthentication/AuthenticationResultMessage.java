/*
 * Encodes, decodes and handles the result message of token authentication, whose wire layout
 * depends on a version number and on whether Flags.state() returns null. Optional fields (code,
 * soft level, extra text and value) are present only from MIN_CODE_VERSION or MIN_EXTRA_VERSION
 * on, and computeLength derives that number for outgoing messages from the fields that are set.
 * handle reports errors or queues a ShowDialogTask on the Swing thread. create either builds a
 * subtype-4 request or queues the dialog.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.SwingUtilities;

import obtator.jutils.Log2;

public class AuthenticationResultMessage extends BaseMessage {
    public static final int MESSAGE_TYPE = 774;
    private static final int MIN_CODE_VERSION = 16;
    private static final int MIN_EXTRA_VERSION = 18;
    private String resultCode;
    private String result;
    private String code;
    /**
     * Integer.MAX_VALUE marks the soft level as unset; reset restores it, and computeLength and
     * writeTo check against it.
     */
    private int softLevel = Integer.MAX_VALUE;
    private String extraText;
    private int extraValue = 0;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    private void setSoftLevel(int softLevel) {
        this.softLevel = softLevel;
    }

    public String getResultCode() {
        return resultCode;
    }

    public AuthenticationResultMessage() { }

    // for outgoing
    public AuthenticationResultMessage(int subType, String code) {
        super(false);
        setSubtype(subType);
        this.code = code;
    }

    @Override
    public int getType() {
        return MESSAGE_TYPE;
    }

    @Override
    public void reset() {
        super.reset();
        setSubtype(0);
        resultCode = null;
        result = null;
        code = null;
        softLevel = Integer.MAX_VALUE;
        extraText = null;
        extraValue = 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void readFrom(ByteArrayInputStream iStream) throws Exception {
        int[] flags = Flags.state();
        int version = getVersion();
        resultCode = readString(iStream);
        // With a flags state, the only optional field is the soft level, read when the version is
        // exactly 16. Otherwise the fields are gated by >= tests: for example, version 18 with
        // subtype 5 reads resultCode, code, extraText, extraValue and then result.
        if (flags != null) {
            if (version == MIN_CODE_VERSION)
                softLevel = readInt(iStream);
        } else {
            if (version >= MIN_CODE_VERSION)
                code = readString(iStream);
            if (version >= MIN_EXTRA_VERSION) {
                if (getSubtype() == 5) {
                    extraText = readString(iStream);
                    extraValue = readInt(iStream);
                } else if (getSubtype() == 4) {
                    softLevel = readInt(iStream);
                }
            }
        }
        // The result string is always last, after whichever optional fields were read.
        result = readString(iStream);
    }

    @Override
    protected void writeTo(ByteArrayOutputStream oStream) throws Exception {
        writeString(oStream, resultCode);
        int[] flags = Flags.state();
        // The write side gates its fields on getLength(), which is computeLength, rather than
        // calling getVersion() directly.
        if (flags == null && getLength() >= MIN_CODE_VERSION)
            writeString(oStream, code);
        int length = getLength();
        // With a flags state, nothing follows resultCode on output.
        if (flags != null)
            return;
        if (length >= MIN_EXTRA_VERSION) {
            if (getSubtype() == 5) {
                writeString(oStream, extraText);
                writeInt(oStream, extraValue);
            } else if (getSubtype() == 4) {
                // An unset soft level goes out as 0, so a subtype-4 message at version 18 or
                // higher always carries this int.
                if (softLevel != Integer.MAX_VALUE)
                    writeInt(oStream, softLevel);
                else
                    writeInt(oStream, 0);
            }
        }
        writeString(oStream, result);
    }

    @Override
    public int getLength() {
        return computeLength();
    }

    /**
     * With a flags state, the soft level itself is returned. If getVersion is not
     * Integer.MAX_VALUE, that version is used. Otherwise the result is the smallest version that
     * carries the set fields: 1 by default, 16 if code is set, 18 if a soft level is set. For
     * example, code "7" with no soft level gives 16, so writeTo emits the code but no subtype
     * extras.
     */
    private int computeLength() {
        int[] flags = Flags.state();
        int version = getVersion();
        if (flags != null)
            return softLevel;
        if (version != Integer.MAX_VALUE)
            return getVersion();
        int length = 1;
        if (code != null)
            length = Math.max(length, MIN_CODE_VERSION);
        if (softLevel != Integer.MAX_VALUE)
            length = Math.max(length, MIN_EXTRA_VERSION);
        return length;
    }

    @Override
    public void handle(int msgId, AuthenticationProtocol protocol, AuthResponder responder,
                       AuthCompletion completion, SecureContext secureContext) throws Exception {
        BaseMessage msg = null;
        int[] flags = Flags.state();
        int subtype = getSubtype();
        // This mirrors the finish message: subtype 2 is a token result only when there is no flags
        // state; with a flags state, subtype 2 takes the dialog branch.
        if (flags == null && subtype == 2) {
            Log2.log("Received Result");
            String possibleResult = this.result;
            if ("PASSED".equals(possibleResult)) {
                Log2.log("Passed token authentication.");
            } else {
                String possibleResultCode = getResultCode();
                // A non-empty resultCode takes priority over the result text. "FAILED" with no
                // result code is reported as a generic message, and any other result is only
                // logged as received.
                if (possibleResultCode != null && getResultCode().length() > 0) {
                    responder.reportError(msgId, getResultCode());
                } else if ("FAILED".equals(possibleResult)) {
                    Log2.log("Failed token authentication.");
                    responder.reportError(msgId, "incorrect security code");
                }
            }
        } else if (subtype == (flags == null ? 5 : 2)) {
            Log2.log("Received Result_Sms");
            // The completion is paused before the dialog is queued on the event-dispatch thread,
            // because the dialog runs later while this method goes on to reply at once.
            completion.pause();
            SwingUtilities.invokeLater(new ShowDialogTask(msgId, responder, completion,
                    secureContext, protocol, this));
            // With a flags state, the dialog is still queued, and an error is also logged.
            if (flags != null)
                Log2.err("Received unknown msg id " + subtype);
        } else {
            Log2.err("Received unknown msg id " + subtype);
        }
        // A null message is sent in every branch, so the reply only acknowledges msgId.
        responder.reply(msgId, msg);
    }

    public static BaseMessage create(int msgId, AuthResponder responder,
            AuthCompletion completion, SecureContext secureContext, AuthenticationProtocol protocol) {
        BaseMessage msg = null;
        BaseMessage authenticationResultMessage;
        int authMode = protocol.getAuthMode();
        int[] flags = Flags.state();
        int tokenSubType = protocol.getTokenSubType();
        // SMS is requested only when there is no flags state, this feature check passes, and the
        // protocol state is at least 36.
        boolean serverSupportsSms = Versions.SMS_FEATURE.isSupported(authMode, tokenSubType);
        if (flags == null) {
            if (serverSupportsSms)
                serverSupportsSms = protocol.getState() >= 36;
            if (serverSupportsSms) {
                // The token subtype in decimal text becomes the code. For example, 3 becomes "3",
                // and because code is then set, computeLength yields at least 16.
                String password = Integer.toString(tokenSubType);
                Log2.log("Requesting Sms");
                authenticationResultMessage = new AuthenticationResultMessage(4, password);
                if (protocol.isReady()) {
                    ((AuthenticationResultMessage) authenticationResultMessage).setResultCode(
                            String.valueOf(AuthenticationMessageSWTK.DeliveryMethod.SMS.code()));
                }
                return authenticationResultMessage;
            }
            // Without SMS, the completion is paused only when there is no flags state. Either way
            // the dialog is queued and null is returned.
            completion.pause();
        }
        SwingUtilities.invokeLater(new ShowDialogTask(msgId, responder, completion,
                secureContext, protocol, null));
        return msg;
    }

    /**
     * These static accessors let other classes in the package read the private soft-level and
     * extra fields; applySoftLevel writes the soft level through the private setter.
     */
    static int softLevelOf(AuthenticationResultMessage message) {
        return message.softLevel;
    }

    static int extraValueOf(AuthenticationResultMessage message) {
        return message.extraValue;
    }

    static String extraTextOf(AuthenticationResultMessage message) {
        return message.extraText;
    }

    static void applySoftLevel(AuthenticationResultMessage message, int softLevel) {
        message.setSoftLevel(softLevel);
    }
}
