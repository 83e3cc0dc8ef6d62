package obtator.jconnection;

import java.nio.charset.StandardCharsets;

import jfix.DelimitedTokenizer;
import obtator.jfix.FixMessage;

/** Finds whole FIX messages (8=...|9=len|...|10=nnn|) in a byte stream and reads their fields. */
final class FixReader {
    private FixReader() {
    }

    /**
     * Length of the message starting at offset: 0 while it is incomplete, -1 when the bytes there
     * don't start a FIX message.
     */
    static int messageLength(byte[] data, int offset) {
        int avail = data.length - offset;
        if (avail <= 0) {
            return 0;
        }
        String head = new String(data, offset, Math.min(avail, 64), StandardCharsets.ISO_8859_1);
        if (!head.startsWith("8=")) {
            return head.length() < 2 && "8".startsWith(head) ? 0 : -1;
        }
        int lenStart = head.indexOf(FixMessage.SOH + "9=");
        if (lenStart < 0) {
            return head.length() < 64 ? 0 : -1;
        }
        int lenEnd = head.indexOf(FixMessage.SOH, lenStart + 3);
        if (lenEnd < 0) {
            return head.length() < 64 ? 0 : -1;
        }
        int bodyLen;
        try {
            bodyLen = Integer.parseInt(head.substring(lenStart + 3, lenEnd));
        } catch (NumberFormatException e) {
            return -1;
        }
        // body, then "10=nnn" and SOH
        int total = lenEnd + 1 + bodyLen + 7;
        return avail >= total ? total : 0;
    }

    static String field(String message, int tag) {
        String key = tag + "=";
        DelimitedTokenizer fields = new DelimitedTokenizer(message, FixMessage.SOH_STRING);
        for (String f = fields.next(); f != null; f = fields.next()) {
            if (f.startsWith(key)) {
                return f.substring(key.length());
            }
        }
        return null;
    }
}
