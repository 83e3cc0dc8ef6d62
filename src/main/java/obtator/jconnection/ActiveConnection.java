/*
 * Lets callers ask a connection whether it is remote, through one query.
 */
package obtator.jconnection;

public interface ActiveConnection {
    boolean isRemote();
}
