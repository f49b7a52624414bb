/*
 * Holds the state shared by every port: the JPOS entry, a first-in first-out output queue, the
 * event listener lists and an alive flag. writeData wraps each request with its listener and
 * response mode, queues it, and has the subclass drain the queue through outputData. portClose
 * clears the alive flag and then lets the subclass release the port.
 */
package jpos.PortComm;

import java.util.Vector;

import jpos.PortComm.events.InputErrorListener;
import jpos.PortComm.events.OutputEmptyListener;
import jpos.PortComm.events.OutputErrorListener;
import jpos.config.JposEntry;

/**
 * Base of the port classes: keeps the JPOS entry, the output queue and the output, output-empty
 * and input error listeners. writeData queues the bytes and has the subclass send them through
 * outputData.
 */
public abstract class Comm implements IComm {
	protected JposEntry PIONEER_JposEntry;
	protected OutputQueue PIONEER_outputInfo = new OutputQueue();
	/**
	 * Volatile, so a value written by one thread is seen by the others without locking.
	 */
	protected volatile boolean PIONEER_bOutputData = false;
	protected Object PIONEER_lockObject = new Object();
	protected Vector PIONEER_vOutputErrorListener = new Vector();
	protected Vector PIONEER_vOutputEmptyListener = new Vector();
	protected Vector PIONEER_vInputErrorListener = new Vector();
	protected Object PIONEER_pairDevice;
	/**
	 * Only the two-argument constructor sets this to true; the no-argument constructor leaves the
	 * port not alive.
	 */
	protected boolean PIONEER_bAlive = false;

	public Comm() {
	}

	public Comm(String deviceName, JposEntry aJE) {
		PIONEER_JposEntry = aJE;
		PIONEER_bAlive = true;
	}

	abstract void outputData() throws CommControlException;

	public abstract void closeCommPort();

	/**
	 * Synchronized, so one caller's queue-and-send finishes before another caller starts. The
	 * output ID is always 0 here.
	 */
	public synchronized void writeData(Object listener, byte[] data, int response) throws CommControlException {
		PIONEER_outputInfo.putData(new OutputDataStructure(listener, new PortData(data, 0, response)));
		outputData();
	}

	public void setPairDevice(Object device) {
		PIONEER_pairDevice = device;
	}

	public boolean isAlive() {
		return PIONEER_bAlive;
	}

	/**
	 * The flag is cleared before the port is closed, so isAlive already reports false while
	 * closeCommPort runs.
	 */
	public void portClose() {
		PIONEER_bAlive = false;
		closeCommPort();
	}

	public void addOutputErrorListener(OutputErrorListener l) {
		PIONEER_vOutputErrorListener.addElement(l);
	}

	public void removeOutputErrorListener(OutputErrorListener l) {
		PIONEER_vOutputErrorListener.removeElement(l);
	}

	public void addOutputEmptyListener(OutputEmptyListener l) {
		PIONEER_vOutputEmptyListener.addElement(l);
	}

	public void removeOutputEmptyListener(OutputEmptyListener l) {
		PIONEER_vOutputEmptyListener.removeElement(l);
	}

	public void addInputErrorListener(InputErrorListener l) {
		PIONEER_vInputErrorListener.addElement(l);
	}
}
