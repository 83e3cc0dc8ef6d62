package obtator.jclient;

/**
 * A key of the on-screen keyboard as its caption sees it.
 */
interface KeyItem {
    String labelFor(boolean shifted);
}
