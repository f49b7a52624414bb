package jpos.PortComm;

import jpos.JposException;
import jpos.config.JposEntry;

/**
 * Opens the port for the bus that the JPOS entry names. Port types: 0 rs232, 1 parallel, 2 usb;
 * only usb has a port class here.
 */
public class CommControl {
	private static CommControl instance;

	public static synchronized CommControl instance() {
		if (instance == null) {
			instance = new CommControl();
		}
		return instance;
	}

	public Comm portOpen(int portType, String portName, JposEntry entry) throws CommControlException {
		if (portType != 2) {
			throw new CommControlException("Port type " + portType + " is not supported");
		}
		try {
			return new USBWinComm(portName, entry);
		} catch (JposException e) {
			throw new CommControlException(e.getMessage());
		}
	}
}
