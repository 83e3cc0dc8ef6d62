package obtator.jauthentication;

// Second-factor code delivery of the SMS token (sent as the result code of an AuthenticationResultMessage).
public final class AuthenticationMessageSWTK {
    private AuthenticationMessageSWTK() {
    }

    public enum DeliveryMethod {
        SMS(1), VOICE(2);

        private final int code;

        DeliveryMethod(int code) {
            this.code = code;
        }

        // Bit in the server's enable mask; as text it is the result code.
        public int code() {
            return code;
        }
    }
}
