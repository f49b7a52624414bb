package jpos.PortComm.events;

import java.util.EventObject;

/**
 * A watched line of the port changed; the value is its new level.
 */
public class LineStatusEvent extends EventObject {
	private final boolean value;

	public LineStatusEvent(Object source, boolean value) {
		super(source);
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}
}
