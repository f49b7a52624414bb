package jpos.PortComm.events;

import java.util.EventListener;

/**
 * Receives OutputErrorEvent from a port.
 */
public interface OutputErrorListener extends EventListener {
	void outputErrorAvailable(OutputErrorEvent event);
}
