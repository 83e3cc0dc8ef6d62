/*
 * Switches the hot backup strategy either on or off.
 */
package obtator.jconnection;

public enum HotBackupStrategy {
    ON,
    OFF
}
