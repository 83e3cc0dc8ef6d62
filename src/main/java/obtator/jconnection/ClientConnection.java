package obtator.jconnection;

/** A connection that can open a web page for the user. */
public interface ClientConnection {
    void openUrl(String url);
}
