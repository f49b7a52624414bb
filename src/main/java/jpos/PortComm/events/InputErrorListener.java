package jpos.PortComm.events;

import java.util.EventListener;

/**
 * Receives InputErrorEvent from a port.
 */
public interface InputErrorListener extends EventListener {
	void inputErrorAvailable(InputErrorEvent event);
}
