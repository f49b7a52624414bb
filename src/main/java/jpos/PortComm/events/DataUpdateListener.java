package jpos.PortComm.events;

import java.util.EventListener;

/**
 * Receives DataUpdateEvent from a port.
 */
public interface DataUpdateListener extends EventListener {
	void dataUpdateAvailable(DataUpdateEvent event);
}
