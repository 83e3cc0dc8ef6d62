/*
 * Cuts NS text frames out of a byte image and turns them into SecureMessage objects. frameLength
 * tells a reader how many bytes the leading frame holds. parse then skips the header, passes the
 * payload through the handler's read cipher when that cipher is valid, and dispatches the text to
 * the handler method for its type. toFrame builds the outgoing frame from an NsMessage's wire
 * string.
 */
package obtator.jauthentication;

import java.nio.charset.StandardCharsets;

import obtator.jauthentication.crypt.CipherWrapper;
import obtator.jutils.Log2;

/**
 * Frames and parses NS text messages. A frame is "#%#%", the 4-byte big-endian payload length,
 * then the payload: the text after the "#%#%0000" of NsMessage.toWireString, ISO-8859-1 encoded,
 * encrypted as a whole once the read cipher of a SecureMessageListener is valid.
 */
public class NsMessageParser {
    private static final byte[] MARKER = NsMessage.PREFIX.getBytes(StandardCharsets.ISO_8859_1);

    /**
     * With strict framing, an image without the marker is an error. With loose framing, the whole
     * image is taken as one frame.
     */
    private final boolean strictFraming;

    public NsMessageParser(boolean strictFraming) {
        this.strictFraming = strictFraming;
    }

    // Bytes of the whole frame that starts the image; with loose framing an unmarked image counts whole.
    public int frameLength(byte[] image) {
        // An image shorter than the header cannot hold both marker and length. Testing the length
        // first also keeps hasMarker from reading past the end of a short image.
        if (image.length < AuthConstants.HEADER_SIZE || !hasMarker(image)) {
            if (strictFraming) {
                throw new IllegalStateException("NS frame without marker");
            }
            return image.length;
        }
        // The length is the four bytes right after the marker and counts the payload only, so the
        // header size is added back. For example, a length field of 20 gives HEADER_SIZE + 20
        // bytes.
        byte[] len = new byte[4];
        System.arraycopy(image, MARKER.length, len, 0, 4);
        return AuthConstants.HEADER_SIZE + FramedBuffer.bytesToInt(len);
    }

    /**
     * Compares the first MARKER.length bytes. Callers must pass an image at least that long, or
     * the loop throws ArrayIndexOutOfBoundsException.
     */
    private static boolean hasMarker(byte[] image) {
        for (int i = 0; i < MARKER.length; i++) {
            if (image[i] != MARKER[i]) {
                return false;
            }
        }
        return true;
    }

    // The frame of an outgoing message.
    public static byte[] toFrame(NsMessage msg, CipherWrapper writeCipher) {
        // The wire string starts with the textual header, which is cut off so that only the
        // payload is encoded in ISO-8859-1. That payload is encrypted only when a write cipher is
        // present and valid; wrapWithHeader then puts the frame header around the result.
        String wire = msg.toWireString();
        byte[] payload = wire.substring(AuthConstants.HEADER_SIZE).getBytes(StandardCharsets.ISO_8859_1);
        if (writeCipher != null && writeCipher.isValid()) {
            payload = writeCipher.encrypt(payload);
        }
        return ProtocolAuthenticationHandler.wrapWithHeader(payload);
    }

    // Reads the text of the frame in image[0..total) and hands it to the handler.
    public SecureMessage parse(byte[] image, int total, boolean framed, MessageHandler handler) {
        // The header is skipped only when the caller says the image is framed and it actually
        // starts with the marker; otherwise the payload begins at byte 0. total must not be below
        // that offset, or the array size is negative.
        int offset = framed && hasMarker(image) ? AuthConstants.HEADER_SIZE : 0;
        byte[] payload = new byte[total - offset];
        System.arraycopy(image, offset, payload, 0, payload.length);
        // Only a SecureMessageListener handler carries a cipher. Any other handler, or a listener
        // whose cipher is null or not yet valid, gets the bytes as they arrived.
        if (handler instanceof SecureMessageListener) {
            CipherWrapper readCipher = ((SecureMessageListener) handler).getReadCipher();
            if (readCipher != null && readCipher.isValid()) {
                payload = readCipher.encrypt(payload);
            }
        }
        // With a null handler, the parsed message is still returned, just not dispatched.
        SecureMessage msg = new SecureMessage(new String(payload, StandardCharsets.ISO_8859_1));
        if (handler != null) {
            dispatch(msg, handler);
        }
        return msg;
    }

    /**
     * Routes on the numeric type read from the second field. Any code outside the twelve listed
     * constants goes to onUnknown, after a warning that logs the raw code text.
     */
    public static void dispatch(SecureMessage msg, MessageHandler handler) {
        switch (msg.getType()) {
        case SecureMessage.NS_CONNECT_RESPONSE:
            handler.onConnectResponse(msg);
            break;
        case SecureMessage.NS_AUTH_START:
            handler.onAuthStart(msg);
            break;
        case SecureMessage.NS_FIX_START:
            handler.onFixStart(msg);
            break;
        case SecureMessage.NS_ERROR_RESPONSE:
            handler.onErrorResponse(msg);
            break;
        case SecureMessage.NS_REDIRECT:
            handler.onRedirect(msg);
            break;
        case SecureMessage.NS_BACKUP_HOST:
            handler.onBackupHost(msg);
            break;
        case SecureMessage.NS_DEMO_USER_RESPONSE:
            handler.onDemoUserResponse(msg);
            break;
        case SecureMessage.NS_MISC_URL_RESPONSE:
            handler.onMiscUrlResponse(msg);
            break;
        case SecureMessage.NS_TEST_REQUEST:
            handler.onTestRequest(msg);
            break;
        case SecureMessage.NS_SECURE_CONNECTION_START:
            handler.onSecureConnectionStart(msg);
            break;
        case SecureMessage.NS_SECURE_MESSAGE:
            handler.onSecureMessage(msg);
            break;
        case SecureMessage.NS_SECURE_ERROR:
            handler.onSecureError(msg);
            break;
        default:
            Log2.warn("Unknown NS message type " + msg.getTypeCode());
            handler.onUnknown(msg);
        }
    }
}
