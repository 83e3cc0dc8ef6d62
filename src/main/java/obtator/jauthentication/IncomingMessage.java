package obtator.jauthentication;

// An XYZ authentication message as it travels inside a frame (see MessageParser).
public abstract class IncomingMessage {
    public abstract int getMessageId();

    public abstract String getDescription();

    public abstract byte[] toBytes() throws Exception;

    public abstract void process(int connectionId, AuthenticationProtocol protocol, AuthResponder responder,
            AuthCompletion completion, SecureContext context) throws Exception;
}
