package jpos.PortComm.events;

import java.util.EventListener;

/**
 * Receives OutputEmptyEvent from a port.
 */
public interface OutputEmptyListener extends EventListener {
	void outputEmptyAvailable(OutputEmptyEvent event);
}
