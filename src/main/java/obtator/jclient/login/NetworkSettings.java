package obtator.jclient.login;

import java.net.URL;

import obtator.jsetting.JtsIniFile;

/**
 * Network use as the ini file allows it. Proxies are applied by the JVM-wide ProxyRouter, so URLs
 * pass unchanged.
 */
public class NetworkSettings {
    public boolean canBrowseHttpS() {
        return !JtsIniFile.readIniBoolean(JtsIniFile.COMMUNICATION_SECTION, JtsIniFile.NO_INTERNET);
    }

    public URL adjustURL(URL url) {
        return url;
    }

    /** The gateway's code base, [IBGateway] codebase. */
    public String getCodebase() {
        return JtsIniFile.readIniString(JtsIniFile.IB_GATEWAY, "codebase", null);
    }
}
