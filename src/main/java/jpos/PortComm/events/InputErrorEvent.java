package jpos.PortComm.events;

import java.util.EventObject;

/**
 * A read from the port failed.
 */
public class InputErrorEvent extends EventObject {
	public InputErrorEvent(Object source) {
		super(source);
	}
}
