/*
 * Decodes and handles the final message of an authentication exchange, whose only payload is one
 * status string. readFrom and writeTo carry just that string. handle branches on the subtype and
 * on whether Flags.state() returns null, marks the protocol started, and treats the status
 * "PASSED" as success.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

public class AuthenticationFinishMessage extends BaseMessage {
    public static final int MESSAGE_TYPE = 771;
    /**
     * Null after reset; hasStatus treats null and empty alike because it uses
     * StringUtils.isNotEmpty.
     */
    private String status;

    public boolean hasStatus() {
        return StringUtils.isNotEmpty(status);
    }

    public AuthenticationFinishMessage() { }

    public AuthenticationFinishMessage(int subType) {
        super(false);
        setSubtype(subType);
    }

    @Override
    public int getType() {
        return MESSAGE_TYPE;
    }

    @Override
    public void reset() {
        super.reset();
        setSubtype(0);
        status = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void readFrom(ByteArrayInputStream iStream) throws Exception {
        status = readString(iStream);
    }

    @Override
    protected void writeTo(ByteArrayOutputStream oStream) throws Exception {
        writeString(oStream, status);
    }

    @Override
    public void handle(int msgId, AuthenticationProtocol protocol, AuthResponder responder,
                       AuthCompletion completion, SecureContext secureContext) throws Exception {
        BaseMessage msg = null;
        int[] flags = Flags.state();
        int subtype = getSubtype();
        // Subtype 3 is matched here only when there is no flags state; with a flags state, subtype
        // 3 reaches the next branch instead. For example, null flags with subtype 5 goes to the
        // next branch, while non-null flags with subtype 5 is logged as unknown.
        if (flags == null && subtype == 3) {
            Log2.log("Received Finish");
            Log2.log("Finished authentication.");
            protocol.setStarted(true);
            protocol.setAuthenticated("PASSED".equals(status));
        } else if (subtype == (flags == null ? 5 : 3)) {
            Log2.log("Received Finish by SDSA");
            Log2.log("Finished authentication.");
            protocol.setStarted(true);
            // When a flags state exists, the method returns here, so authentication is not set and
            // no reply is sent.
            if (flags != null)
                return;
            if ("PASSED".equals(status))
            {
                protocol.setAuthenticated(true);
                completion.finish();
                // The completion is finished before the dialogs are closed, and the ChannelTask
                // built from this message runs after that.
                DialogUtils.closeAllThen(new ChannelTask(this));
            }
        } else {
            Log2.err("Received unknown msg id " + subtype);
        }
        responder.reply(msgId, msg);
    }
}
