package jpos.PortComm.events;

import java.util.EventObject;

/**
 * Bytes that the port received from the device.
 */
public class DataUpdateEvent extends EventObject {
	private final byte[] data;

	public DataUpdateEvent(Object source, byte[] data, Object lock) {
		super(source);
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
