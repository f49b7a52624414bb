package jpos.PortComm.events;

import java.util.EventObject;

/**
 * The device power changed; 1 is on.
 */
public class PowerStatusEvent extends EventObject {
	private final int value;

	public PowerStatusEvent(Object source, int value) {
		super(source);
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
