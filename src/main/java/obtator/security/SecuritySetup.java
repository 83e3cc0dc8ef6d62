package obtator.security;

import java.security.Provider;
import java.security.Security;

import obtator.jutils.Log2;

/**
 * Last step of the security setup, run once the login window is up: records the Java version
 * and the security providers the connections will use.
 */
public final class SecuritySetup {
    private SecuritySetup() {
    }

    public static void finish() {
        StringBuilder sb = new StringBuilder("Security setup finished; Java ")
            .append(System.getProperty("java.version")).append(", providers:");
        for (Provider p : Security.getProviders())
            sb.append(' ').append(p.getName());
        Log2.info(sb.toString());
    }
}
