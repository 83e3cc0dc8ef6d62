package obtator.jclient.login;

import java.util.Objects;

import obtator.jconnection.Peer;

/** The login server connection the window uses: host, ports, SSL and pacing. */
public class ConnectionOptions {
    private String host;
    private int remotePort;
    private int localPort;
    private Boolean useSsl;
    private int timeSlice;
    private int msgsPerSlice;

    public ConnectionOptions(Peer peer) {
        setHostAndPort(peer);
    }

    public void setHostAndPort(Peer peer) {
        this.host = peer != null ? peer.getHost() : null;
        this.remotePort = peer != null ? peer.getPort() : 0;
    }

    public String getHost() {
        return this.host;
    }

    public int getRemotePort() {
        return this.remotePort;
    }

    public int getLocalPort() {
        return this.localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    /** The user's SSL choice, or null when none was made. */
    public Boolean getSslSetting() {
        return this.useSsl;
    }

    public void setUseSsl(Boolean useSsl) {
        this.useSsl = useSsl;
    }


    public void setTimeSlice(int timeSlice) {
        this.timeSlice = timeSlice;
    }


    public void setMsgsPerSlice(int msgsPerSlice) {
        this.msgsPerSlice = msgsPerSlice;
    }

    /** "host:port", the form the ini file keeps it in; null without a host. */
    public String getName() {
        return isEmpty() ? null : this.host + ":" + this.remotePort;
    }

    public boolean isEmpty() {
        return this.host == null || this.host.isEmpty() || this.remotePort <= 0;
    }

    /** No server given (the defaults apply), or one with ports in range. */
    public boolean isValid() {
        boolean portsOk = this.localPort >= 0 && this.localPort <= 65535 && this.remotePort >= 0 && this.remotePort <= 65535;
        return portsOk && (this.host == null || this.host.isEmpty() || this.remotePort > 0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConnectionOptions)) {
            return false;
        }
        ConnectionOptions other = (ConnectionOptions) o;
        return Objects.equals(this.host, other.host) && this.remotePort == other.remotePort;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.host, this.remotePort);
    }

    @Override
    public String toString() {
        return String.valueOf(getName());
    }
}
