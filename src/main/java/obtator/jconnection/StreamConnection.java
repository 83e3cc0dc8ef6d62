package obtator.jconnection;

/**
 * A named stream over a socket connection: input arrives in an input queue and processInput
 * consumes what is complete. Streams can be layered, each one reading its delegate's queue.
 */
public abstract class StreamConnection {
    private final BaseConnection transport;
    private final String name;
    private final InputQueue inputQueue;
    private final InputQueue outputQueue;
    private volatile int protocolVersion;

    protected StreamConnection(BaseConnection transport, String name, InputQueue inputQueue, InputQueue outputQueue) {
        this.transport = transport;
        this.name = name;
        this.inputQueue = inputQueue;
        this.outputQueue = outputQueue;
    }

    public BaseConnection getTransport() {
        return transport;
    }

    public String getName() {
        return name;
    }

    public InputQueue getInputQueue() {
        return inputQueue;
    }


    /** The protocol version negotiated on this stream. */
    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public abstract void processInput();
}
