package obtator.jauthentication;

import java.util.AbstractMap;
import java.util.Map;

/**
 * An incoming NS text message: "version;type;field;field;...;" (after the frame header). The
 * prefix is "version;type;", the body entry maps the type code to the first field.
 */
public class SecureMessage {
    // Server -> client NS message types.
    public static final int NS_CONNECT_RESPONSE = 501;
    public static final int NS_AUTH_START = 502;
    public static final int NS_FIX_START = 503;
    public static final int NS_ERROR_RESPONSE = 504;
    public static final int NS_REDIRECT = 505;
    public static final int NS_BACKUP_HOST = 506;
    public static final int NS_DEMO_USER_RESPONSE = 507;
    public static final int NS_MISC_URL_RESPONSE = 508;
    public static final int NS_TEST_REQUEST = 509;
    public static final int NS_SECURE_CONNECTION_START = 510;
    public static final int NS_SECURE_MESSAGE = 511;
    public static final int NS_SECURE_ERROR = 512;

    private final String text;
    private final String[] fields;

    public SecureMessage(String text) {
        this.text = text;
        this.fields = text.split(String.valueOf(NsMessage.FIELD_SEPARATOR), -1);
    }

    public String getText() {
        return text;
    }

    public int getVersion() {
        return AuthenticationBase.parseInt(fields[0]);
    }

    public String getTypeCode() {
        return fields.length > 1 ? fields[1] : "";
    }

    public int getType() {
        return AuthenticationBase.parseInt(getTypeCode());
    }

    public String getPrefix() {
        return fields[0] + NsMessage.FIELD_SEPARATOR + getTypeCode() + NsMessage.FIELD_SEPARATOR;
    }

    // Where the prefix starts in the text, -1 when the text has no type field.
    public int getIndex() {
        return fields.length > 2 ? text.indexOf(getPrefix()) : -1;
    }

    // Field i after the prefix, null when missing.
    public String getField(int i) {
        return fields.length > i + 2 ? fields[i + 2] : null;
    }

    public Map.Entry<String, String> getBody() {
        return new AbstractMap.SimpleImmutableEntry<String, String>(getTypeCode(), getField(0));
    }

    @Override
    public String toString() {
        return text;
    }
}
