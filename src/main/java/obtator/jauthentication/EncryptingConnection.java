/*
 * Wraps a StreamConnection and, while output is enabled and no response is awaited, reads framed
 * messages from the input queue itself. Each complete frame goes to an NsMessageParser, with a
 * SecureMessageHandler as callbacks; otherwise the wrapped connection processes the input. The
 * crypt context is built from the delegate's protocol version. The ciphers and last status are
 * assigned only through the package-level static helpers.
 */
package obtator.jauthentication;

import obtator.jauthentication.crypt.CipherFactory;
import obtator.jauthentication.crypt.CipherWrapper;
import obtator.jauthentication.crypt.CryptContext;
import obtator.jconnection.InputQueue;
import obtator.jconnection.StreamConnection;

public class EncryptingConnection extends StreamConnection {

	private final StreamConnection delegate;

	private boolean inputEnabled = true;
	private boolean outputEnabled = true;
	private boolean awaitingResponse;
	private final NsMessageParser encoder;
	private final CryptContext cipherFactory;
	private CipherWrapper readCipher;
	private CipherWrapper writeCipher;
	private final MessageHandler callbacks;
	/**
	 * -1 until setLastStatusOf records a status; volatile so other threads see the update.
	 */
	private volatile int lastStatus = -1;

	public CipherWrapper getReadCipher() {
		return readCipher;
	}

	public CipherWrapper getWriteCipher() {
		return writeCipher;
	}

	public CryptContext getCipherFactory() {
		return cipherFactory;
	}

	public boolean isOutputEnabled() {
		return outputEnabled;
	}

	public boolean isInputEnabled() {
		return inputEnabled;
	}

	public StreamConnection getDelegate() {
		return delegate;
	}

	public int getLastStatus() {
		return lastStatus;
	}

	public EncryptingConnection(StreamConnection delegate, InputQueue queue, boolean enabled, Runnable doWhenWrite,
			Runnable doWhenRead, Runnable doWhenClosed, boolean strictFraming) {
		super(delegate.getTransport(), delegate.getName(), queue, delegate.getInputQueue());
		this.delegate = delegate;
		this.encoder = new NsMessageParser(strictFraming);
		this.cipherFactory = CipherFactory.createContext(delegate.getProtocolVersion());
		// This flag only configures the crypt context; inputEnabled and outputEnabled both start
		// true regardless.
		this.cipherFactory.setEnabled(enabled);
		this.callbacks = new SecureMessageHandler(this, doWhenWrite, doWhenRead, doWhenClosed);
	}

	public void setEnabled(boolean enabled) {
		// Sets both flags together, but processInput only checks outputEnabled.
		outputEnabled = enabled;
		inputEnabled = enabled;
	}

	@Override
	public void processInput() {
		if (outputEnabled && !awaitingResponse) {
			InputQueue queue = getInputQueue();
			// With fewer than HEADER_SIZE bytes the frame length cannot be read, so nothing is
			// consumed and the method waits for more data.
			if (queue.available() >= AuthConstants.HEADER_SIZE) {
				byte[] image = queue.peekBytes();
				int totalConsumed;
				// The total byte count of the frame, taken from the peeked bytes without removing
				// them.
				totalConsumed = encoder.frameLength(image);
				// wait until the whole frame has arrived
				if (queue.available() >= totalConsumed) {
					// Only the frame's own bytes are consumed, so any following frame stays
					// queued; at most one frame is handled per call.
					encoder.parse(image, totalConsumed, true, callbacks);
					queue.consume(totalConsumed);
				}
			}
			// Returns without calling the delegate even when no frame was complete.
			return;
		}
		delegate.processInput();
	}

	/**
	 * These static helpers return the value they assign, so they can be used inside expressions.
	 */
	static int setLastStatusOf(EncryptingConnection connection, int lastStatus) {
		connection.lastStatus = lastStatus;
		return lastStatus;
	}

	static CryptContext cipherFactoryOf(EncryptingConnection connection) {
		return connection.cipherFactory;
	}

	static CipherWrapper assignReadCipher(EncryptingConnection connection, CipherWrapper readCipher) {
		connection.readCipher = readCipher;
		return readCipher;
	}

	static CipherWrapper assignWriteCipher(EncryptingConnection connection, CipherWrapper writeCipher) {
		connection.writeCipher = writeCipher;
		return writeCipher;
	}

	static CipherWrapper readCipherOf(EncryptingConnection connection) {
		return connection.readCipher;
	}

	static CipherWrapper writeCipherOf(EncryptingConnection connection) {
		return connection.writeCipher;
	}

	static boolean setOutputEnabledOf(EncryptingConnection connection, boolean outputEnabled) {
		connection.outputEnabled = outputEnabled;
		return outputEnabled;
	}
}
