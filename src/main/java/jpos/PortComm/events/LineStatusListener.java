package jpos.PortComm.events;

import java.util.EventListener;

/**
 * Receives LineStatusEvent from a port.
 */
public interface LineStatusListener extends EventListener {
	void lineStatusAvailable(LineStatusEvent event);
}
