/*
 * Holds one fixed flag that tells whether the session is a paper-trading one.
 */
package obtator.jconnection;

public class ConnectionSession {
    private final boolean paperTrading;

    public ConnectionSession(boolean paperTrading) {
        this.paperTrading = paperTrading;
    }

    public boolean isPaperTrading() {
        return paperTrading;
    }
}
