package jpos.PortComm.events;

import java.util.EventObject;

/**
 * Writing queued output failed; carries its output ID and the offset where the write stopped.
 */
public class OutputErrorEvent extends EventObject {
	private final int outputID;
	private final int dataStart;

	public OutputErrorEvent(Object source, int outputID, int dataStart) {
		super(source);
		this.outputID = outputID;
		this.dataStart = dataStart;
	}
}
