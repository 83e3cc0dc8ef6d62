package obtator.jauthentication;

// Machine description the client may send with its connect request (ConnectRequest hardware field).
public class HardwareDetails {
    public static final HardwareDetails EMPTY = new HardwareDetails(null);

    private final String text;

    public HardwareDetails(String text) {
        this.text = text;
    }

    public boolean isPresent() {
        return text != null && !text.isEmpty();
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
