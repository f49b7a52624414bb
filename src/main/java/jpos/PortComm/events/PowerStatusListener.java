package jpos.PortComm.events;

import java.util.EventListener;

/**
 * Receives PowerStatusEvent from a port.
 */
public interface PowerStatusListener extends EventListener {
	void powerStatusAvailable(PowerStatusEvent event);
}
