package jclient;

/** Receives the choice made in the need-SSL dialog. */
public interface NeedSslHandler {
    void onUserReconnectWithSsl();

    void onUserTerminateLogin();
}
