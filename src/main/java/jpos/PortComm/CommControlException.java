package jpos.PortComm;

/**
 * A port could not be opened or written.
 */
public class CommControlException extends Exception {
	public CommControlException(String message) {
		super(message);
	}

	public CommControlException(int errorCode) {
		super("Port error " + errorCode);
	}
}
