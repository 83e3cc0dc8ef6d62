/*
 * Carries one authentication exchange message of type 775 whose subtype selects the field layout.
 * The challenge, message and status strings always come first, and any later fields depend on the
 * subtype, the version, and whether Flags.get() returns a non-null array. readFrom and writeTo
 * follow the same branches, and writeTo uses getLength to decide which trailing fields to emit.
 * handle dispatches on subtype: subtype 2 schedules an AuthTask on the Swing event thread, subtype
 * 4 reports failed results to the responder, and every path ends by sending a reply.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.SwingUtilities;

import obtator.jutils.Log2;

public class AuthenticationMessage extends BaseMessage  
{
	public static final int MESSAGE_TYPE = 775;

	private static final int protocolVersion = 6;
	private String challenge, message, status, data;
	private boolean dsaViaSms;
	private String extra = null;

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setExtra(String extra)
    {
	    this.extra = extra;
    }
	
	public AuthenticationMessage()
	{
	}
	
	public AuthenticationMessage(int msgType, String extra) {
	    this(msgType);
	    this.extra = extra;
	}
	
	/**
	 * The stored subtype later picks the layout and branch in readFrom, writeTo, getLength and
	 * handle.
	 */
	public AuthenticationMessage(int msgType) {
		super(false);
		setSubtype(msgType);
	}

	@Override
	public int getType() {
		return MESSAGE_TYPE;
	}

	@Override
	public void reset()
	{
		super.reset();
		// Subtype 0 matches none of the ids handle checks for, so a reset message would be logged
		// as unknown.
		setSubtype(0);
		challenge = null;
		message = null;
		status = null;
		data = null;
		dsaViaSms = false;
		extra = null;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
		
	@Override
	protected void readFrom( ByteArrayInputStream bin) throws Exception
	{
		challenge = readString( bin);
		message = readString( bin);
		status = readString( bin);

		// Flags.get() is consulted on every call, so the layout follows its value at that moment
		// rather than at construction.
		int[] flags = Flags.get();
		int msgId = getSubtype();
		int version = getVersion();

		// with flags set only the extra field follows
		if (flags != null) {
			if (msgId >= 2) {
				extra = readString( bin);
			}
			return;
		}

		// Example: subtype 2 at version 6 reads data and then an int flag, at version 5 only data,
		// and below 5 nothing further.
		if (msgId == 2) {

			if (version >= 5) {
				data = readString( bin);

				if (version >= 6) {
					dsaViaSms = readInt( bin) != 0;
					Log2.info( "dsaViaSms=" + dsaViaSms);
				}
			}
		} else if (msgId == 1 && version >= 8) {
			extra = readString( bin);
		}
	}

	@Override
	protected void writeTo( ByteArrayOutputStream bout)	throws Exception
	{		
		writeString( bout, challenge);
		int[] flags = Flags.get();
		writeString( bout, message);
		writeString( bout, status);

		int msgId = getSubtype();

		// with flags set only the extra field follows
		if (flags != null) {
			if (msgId >= 2) {
				writeString( bout, extra);
			}
			return;
		}

    	if (msgId == 2) {
    		// getLength, not getVersion, gates the trailing fields here, so a msgId 1 message with
    		// extra set is sized at least 8 and carries extra.
    		if (getLength() >= 5) {
    			
    			writeString( bout, data);

    			if (getLength() >= 6) {
    				
    				// The boolean goes out as int 1 or 0, and readFrom treats any nonzero value as
    				// true.
    				int dsaViaSms1 = dsaViaSms ? 0x1 : 0x0;

    				writeInt( bout, dsaViaSms1);
    			}
    		}
    	} else if (getSubtype() == 1 && getLength() >= 8) {
    		
    		writeString( bout, extra);
    	}
	}

	@Override
	public int getLength()
	{
		// Starts at 1, the smallest size ever returned.
		int size = 1;
		
		int[] flags = Flags.get();
		int msgId = getSubtype();
		
		// Under flags, subtype 1 stays at 1 whatever the version is.
		if (flags != null) {
			if (msgId != 1) {
				size = Math.max( getVersion(), size);
			}
			return size;
		}

		if (msgId == 1) {
			
			if (extra != null) {
				size = Math.max( size, 8);
			}
		}
		// Integer.MAX_VALUE is excluded from the maximum. Example: subtype 1 with extra set at
		// version 3 gives max(8, 3) = 8, while at version MAX_VALUE it gives 8, or 1 without
		// extra.
		if (getVersion() != Integer.MAX_VALUE) {
			size = Math.max( getVersion(), size);
		}
		
		return size;
	}
	
	@Override
	public void handle( final int msgId, AuthenticationProtocol protocol, AuthResponder responder, 
		AuthCompletion callback, SecureContext ctx) throws Exception
	{
		int[] flags = Flags.get();
		BaseMessage reply = null;

		int currMsg = getSubtype();
		
		if (flags != null) {
			// with flags set a CHALLENGE id is handled as a rejected result
			if (currMsg == 2) {
				Log2.info( "Received Result");
				Log2.info( "PASSED");
				responder.reportError( msgId, "incorrect security code");
			}
			Log2.warn( "Received unknown msg id " + currMsg);
		} else if (currMsg == 2) {
			Log2.info( "Received CHALLENGE");

            // onChallenge runs before the task is queued, and the task runs later on the event
            // dispatch thread, so handle returns before the challenge is answered.
            callback.onChallenge();

			AuthTask task = new AuthTask( this, msgId, protocol, responder, callback, ctx);
			SwingUtilities.invokeLater( task);
		} else if (currMsg == 4) {
			Log2.info( "Received Result");

			String expected = "PASSED";
			// A non-empty message is reported ahead of a FAILED status, and any other status with
			// an empty message reports nothing.
			if (expected.equals( status)) {
				Log2.info( "Passed token authentication.");
			} else if (message != null && message.length( ) > 0) {
				
				responder.reportError( msgId, message);
			} else {
				expected = "FAILED";

				if (expected.equals( status)) {
					String result = "Failed token authentication.";
					Log2.info( result);

					responder.reportError( msgId, "incorrect security code");
				}
			}
		} else {
			Log2.warn( "Received unknown msg id " + currMsg);
		}

		responder.sendReply( msgId, reply);
	}

	/**
	 * These package-level static accessors let other classes in the package read these private
	 * fields without public getters.
	 */
	static String getChallenge( AuthenticationMessage msg)	{
		return msg.challenge;
	}

	static boolean getDsaViaSms( AuthenticationMessage msg) {
		return msg.dsaViaSms;
	}
}
