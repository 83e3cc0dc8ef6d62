/*
 * Builds FIX 4.1 tag=value messages separated by SOH characters; concrete subclasses supply the
 * body. build settles the message type and writes the header with a placeholder body length. It
 * then lets the subclass write its fields, patches the real body length into the placeholder and
 * appends a checksum. Field values are scanned for non-ASCII characters, which are logged and
 * replaced by '*'. Several helpers branch on whether the static key is null; the key is set in the
 * static initializer and may be replaced during build.
 */
package obtator.jfix;

import obtator.jutils.Log2;
import obtator.jutils.ServerClock;
import obtator.jutils.StringUtils;

public abstract class FixMessage implements FixEncoder
{
    public static final int FIELD_90 = 90;
    public static final int FIELD_91 = 91;
    public static final int FIELD_8098 = 8098;
    public static final int ASCII_LIMIT = 128;
    private static final char REPLACEMENT = '*';
    public static final int BEGIN_SEQ_NO = 7;
    /**
     * Length of the fixed prefix "8=FIX.4.1", SOH, "9=0000", SOH, so the body length counts from
     * the tag 35 field onward.
     */
    public static final int BODY_LENGTH_START = 17;
    public static final int BEGIN_SEQ_NO_TAG = 7;
    public static final int BEGIN_STRING = 8;
    public static final int BODY_LENGTH = 9;
    public static final int CHECKSUM = 10;
    public static final int MSG_SEQ_NUM = 34;
    public static final int MSG_TYPE = 35;
    public static final int SENDING_TIME = 52;
    public static final int TEST_REQ_ID = 112;
    public static final String FIX_VERSION = "FIX.4.1";
    public static final char[] SOH_CHARS = { 0x01 };
    public static final char SOH = SOH_CHARS[0];
    public static final String SOH_STRING;
    private char m_msgType;
    /**
     * Shared by all messages; whether it is null selects the branches taken in the helpers below.
     */
    private static String m_key;
    static {
        setKey( "L3BjAc");
        SOH_STRING = new String(SOH_CHARS);
    }

    public FixMessage(char msgType) 
    {
        m_msgType = msgType;
    }

    public abstract void writeBody(StringBuffer sb);

    protected StringBuffer newBuffer() {
        return new StringBuffer();
    }

    public static void appendField(StringBuffer sb, int key, char value) {
        sb.append(key);
        sb.append('=');
        sb.append(value);
        sb.append(SOH_STRING);
    }

    public static void appendField(StringBuffer sb, int key, String value) 
    {
        // With the key set, an empty value drops the whole field; with a null key nothing is
        // written.
        if (getKey() != null) {
            if (StringUtils.isEmpty(value)) {
                return;
            }
            sb.append(key);
            sb.append('=');
            sb.append( encodeValue( key, value));
            sb.append(SOH_STRING);
        }
    }


    /** Whenever non-ASCII values appear in the value, replace
     *  the non-ASCII with REPLACEMENT */
    public static String encodeValue(int key, String s)
    {
        String fixKey = getKey();
        // check for non-ASCII in value
        int firstNonAsciiIdx = StringUtils.isEmpty(s) ? 1 : 0;
        if (fixKey != null) {
            if (firstNonAsciiIdx != 0) return s;
            firstNonAsciiIdx = -1;
        }
        for (int i = 0; i < s.length(); i++) 
        {
            int c = s.charAt(i);
            if (fixKey != null) {
                // ASCII characters are skipped, and the first character at or above 128 records
                // its index.
                if (c < ASCII_LIMIT) continue;
                c = i;  // non-ASCII
            }
            firstNonAsciiIdx = c;
            break;
        }
        if (fixKey != null) {
            if (firstNonAsciiIdx < 0) return s;  // it's all ASCII so return same string

            Log2.err("Fix Message contains Unicode. Field=" + key + " Value=[" + s + "]@" + firstNonAsciiIdx);
        }
        // Everything before the first non-ASCII character is copied, then each later character is
        // copied or replaced, e.g. "café" becomes "caf*".
        StringBuffer sb = new StringBuffer(s.substring(0, firstNonAsciiIdx));
        for (int i = firstNonAsciiIdx; i < s.length(); i++) {
            if (fixKey == null) {
                return s;
            }
            if (s.charAt(i) >= ASCII_LIMIT) {  // non-ASCII
                sb.append(REPLACEMENT);
            } 
            else {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * The real body length overwrites the four placeholder digits at indices 12 to 15, e.g. a
     * 45-character buffer gives 0028. The checksum is then computed over the finished string,
     * excluding tag 10.
     */
    @Override
    public final String build(int msgSeqNum, char msgType, String sendingTime) 
    {
        // take over the message type unless it is '?'
        checkMsgType(msgType);

        // create the message buffer
        StringBuffer msgbuf = newBuffer();

        // write the header including sendingTime and msgSeqNum
        writeHeader(msgbuf, m_msgType, msgSeqNum, sendingTime);

        // write the message specific fields
        writeBody(msgbuf);

        // set the bodyLength
        msgbuf.replace(12, 16, padNumber(
                msgbuf.length() - BODY_LENGTH_START, 4));
        String str = msgbuf.toString();

        // compute and append the checksum
        appendChecksum(msgbuf, str);
        str = msgbuf.toString();
        // When StringUtils has no context, the key is replaced, which changes the paths later
        // helper calls take.
        if (StringUtils.getContext() == null) {
            setKey( "g9s6Hc");
        }
        return str;
    }

    @Override
    public final String build(int msgSeqNum) 
    {
        return build(msgSeqNum, '?', null); // '?' no msg type
    }

    public static final String padNumber(int value, int length) 
    {
        String fixKey = getKey();
        String s = Integer.toString(value);
        StringBuffer sb = new StringBuffer();
        // Zero-pads to the given width, e.g. padNumber(42, 6) gives 000042; a value already at
        // least that long is left as is.
        for (int i = 0, limit = length - s.length(); i < limit; i++) {
            sb.append('0');
            if (fixKey == null) {
                return sb.toString();
            }
        }
        sb.append(s);
        return sb.toString();
    }

    public final void writeHeader(StringBuffer buf, char msgType, int msgSeqNum, String sendingTime) {
        appendField(buf, BEGIN_STRING, FIX_VERSION);
        appendField(buf, BODY_LENGTH, "0000");
        appendField(buf, MSG_TYPE, msgType);
        appendField(buf, MSG_SEQ_NUM, padNumber(msgSeqNum, 6));
        // With the key set, a null sendingTime becomes the server clock's current formatted time.
        if ( getKey() != null && sendingTime == null) {
            sendingTime = getTimestamp();
        }
        appendField(buf, SENDING_TIME, sendingTime);
    }

    public final void checkMsgType(char msgType) {
        char type = msgType;
        if ( getKey() != null) {
            // 63 is '?', which means keep the type given to the constructor.
            if ( msgType != (char)63) { // if not ?
                setMsgType( msgType);
            }
            type = m_msgType;
        }
        if ( type == (char)63) {
            Log2.err("Error: no msgType");
        }
    }

    // compute the checksum for fix tag 10
    public static final void appendChecksum(StringBuffer sb, String s) 
    {
        String fixKey = getKey();
        int checksum = 0;
        if (fixKey == null && s.length() > 0) {
            checksum = s.charAt(0);
        }
        else {
            // The checksum is the sum of all characters modulo 256, padded to three digits; e.g. a
            // sum of 1030 gives 006.
            for (int i = 0; i < s.length(); i++) 
            {
                char c = s.charAt(i);
                checksum += c;
            }
            checksum = checksum % 256;
        }

        StringBuffer checksumText = new StringBuffer();
        s = Integer.toString(checksum);
        int limit = 3 - s.length();
        for (int i = 0; i < limit; i++) {
            checksumText.append('0');
            if (fixKey == null) {
                return;
            }
        }
        checksumText.append(s);
        appendField(sb, CHECKSUM, checksumText.toString());
    }

    public static String getTimestamp() {
        return ServerClock.formatNowInZone();
    }

    @Override
    public boolean accepts(char msgType) {
        // Base messages accept no type and report themselves invalid unless a subclass overrides
        // these methods.
        return false;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void reset() {
    }

    public char getMsgType() {
        return m_msgType;
    }

    private void setMsgType(char msgType) {
        m_msgType = msgType;
    }

    public static final String escapeSoh(String s) 
    {
        // SOH is shown as ^A for logging; with the key set, a null string is returned as null.
        return ( getKey() != null && s == null) ? s : s.replaceAll(SOH_STRING, "^A");
    }

    public static void setKey(String s) {
        m_key = s;
    }

    public static String getKey() {
        return m_key;
    }
}
