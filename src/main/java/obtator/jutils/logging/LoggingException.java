/*
 * Checked exception for logging failures that carries a retryable flag fixed at construction: the
 * no-argument constructor sets it false, and the others take it from the caller.
 */
package obtator.jutils.logging;

public class LoggingException extends Exception {
	
	private final boolean retryable;
	
	public LoggingException() {
		super();
		retryable = false;
	}
	
	public LoggingException(String message, Throwable throwable, boolean retryable) {
		super(message, throwable);
		this.retryable = retryable;
	}
	
	public LoggingException(String string, boolean retryable) {
		super(string);
		this.retryable = retryable;
	}
	
	public LoggingException(Throwable throwable, boolean retryable) {
		super(throwable);
		this.retryable = retryable;
	}
	
	public boolean getRetryable() {
		return this.retryable;
	}
}
