package jpos.PortComm.events;

import java.util.EventObject;

/**
 * The port has sent all queued output.
 */
public class OutputEmptyEvent extends EventObject {
	public OutputEmptyEvent(Object source) {
		super(source);
	}
}
