package jclient;

/** A need-SSL handler bound to a connection. */
public interface NeedSslListener extends NeedSslHandler {
}
