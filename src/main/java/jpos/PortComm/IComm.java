/*
 * Declares an open port as the printer service sees it. Writes are queued with the listener that
 * asked for them. Line status can be polled with getLineStatus or watched through listeners, and
 * events about data, power, output and input errors are delivered to registered listeners.
 */
package jpos.PortComm;

import jpos.PortComm.events.DataUpdateListener;
import jpos.PortComm.events.InputErrorListener;
import jpos.PortComm.events.LineStatusListener;
import jpos.PortComm.events.OutputEmptyListener;
import jpos.PortComm.events.OutputErrorListener;
import jpos.PortComm.events.PowerStatusListener;

/**
 * An opened communication port as the printer service uses it: queued writes, line status and
 * the port's event listeners.
 */
public interface IComm {
	/**
	 * The listener and response mode travel with the bytes in the queue.
	 */
	void writeData(Object listener, byte[] data, int response) throws CommControlException;

	boolean getLineStatus(int iStatusType) throws CommControlException;

	void setPairDevice(Object device);

	boolean isAlive();

	void portClose();

	void addDataUpdateListener(DataUpdateListener l);

	void removeDataUpdateListener(DataUpdateListener l);

	void addPowerStatusListener(PowerStatusListener l);

	void removePowerStatusListener(PowerStatusListener l);

	/**
	 * The status type selects which line the listener watches, as in getLineStatus.
	 */
	void addLineStatusListener(LineStatusListener l, int iStatusType);

	void removeLineStatusListener(LineStatusListener l, int iStatusType);

	void addOutputErrorListener(OutputErrorListener l);

	void removeOutputErrorListener(OutputErrorListener l);

	void addOutputEmptyListener(OutputEmptyListener l);

	void removeOutputEmptyListener(OutputEmptyListener l);

	void addInputErrorListener(InputErrorListener l);
}
