/*
 * Holds the state that device services share: open, claim and enable flags, the properties read
 * back through the getters, and two daemon threads. Callers queue events with addEventObject. The
 * event thread takes them one at a time, in order, and hands each to the matching fire method, but
 * only while events are not frozen. Output goes on the async queue instead. The async thread
 * writes each item to the port, then queues an OutputCompleteEvent on success or an output
 * ErrorEvent on failure, so those reports also honour freeze. close stops both loops and drops
 * whatever is still queued.
 */
package jpos.services;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import jpos.BaseControl;
import jpos.JposConst;
import jpos.JposException;
import jpos.PortComm.IComm;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstance;

/**
 * State common to the device services: open, claim and enable flags, logging, the JPOS entry, the
 * port, and two threads. The event thread delivers queued events through the fire methods while
 * events are not frozen; the async thread writes queued AsyncDataStructure items to the port and
 * queues an OutputCompleteEvent for each.
 */
public abstract class CommonService implements JposServiceInstance {
	/**
	 * Starts closed, and close sets it back to closed.
	 */
	protected int PIONEER_iState = JposConst.JPOS_S_CLOSED;
	protected boolean PIONEER_bOpened = false;
	protected boolean PIONEER_bClaimed = false;
	protected boolean PIONEER_bDeviceEnabled = false;
	/**
	 * While true, the event thread leaves events in the queue, still in order.
	 */
	protected boolean PIONEER_bFreezeEvents = false;

	/** "none", "video" or "file" once readJposEntry has opened the log file. */
	protected String PIONEER_strLogging = "none";
	protected PrintWriter out;
	protected FileWriter outFile;
	protected File file;
	protected String LogFileCreationPath;

	protected BaseControl PIONEER_EventSource;
	protected EventCallbacks cb;
	protected JposEntry PIONEER_JposEntry;
	/**
	 * The queue object is also the monitor that the event thread waits on and that notifyJposEvent
	 * signals.
	 */
	protected JposEventQueue PIONEER_JposEventQueue = new JposEventQueue();
	protected IComm PIONEER_BaseCommPort;
	protected int PIONEER_iPortType = 0;

	protected int PIONEER_iPowerNotify = JposConst.JPOS_PN_DISABLED;
	protected int PIONEER_iPowerState = JposConst.JPOS_PS_UNKNOWN;
	protected int PIONEER_iCapPowerReporting = JposConst.JPOS_PR_STANDARD;

	protected String PIONEER_strCheckHealthText = "";
	protected String PIONEER_strColumns = "";
	protected String PIONEER_strPaperModel = "";
	protected String PIONEER_strPhysicalDeviceName = "";
	protected String PIONEER_strPhysicalDeviceDescription = "";
	protected String PIONEER_strDeviceServiceDescription = "";
	protected int PIONEER_iDeviceServiceVersion = 0;

	private final LinkedList<AsyncDataStructure> asyncQueue = new LinkedList<AsyncDataStructure>();
	/**
	 * Volatile and shared by both threads; startJposEventThread sets it to true and close sets it
	 * to false.
	 */
	private volatile boolean threadsRun = false;

	protected abstract void fireDataEvent(DataEvent dataEvent);

	protected abstract void fireDirectIOEvent(DirectIOEvent directIOEvent);

	protected abstract void fireErrorEvent(ErrorEvent errorEvent);

	protected abstract void fireOutputCompleteEvent(OutputCompleteEvent outputCompleteEvent);

	protected abstract void fireStatusUpdateEvent(StatusUpdateEvent statusEvent);

	/** Events waiting for the event thread. */
	protected static class JposEventQueue {
		private final LinkedList<Object> events = new LinkedList<Object>();

		synchronized void add(Object event) {
			events.addLast(event);
		}

		/**
		 * Returns null on an empty queue, which the event thread treats as nothing to deliver.
		 */
		synchronized Object next() {
			return events.isEmpty() ? null : events.removeFirst();
		}

		public synchronized void clearAll() {
			events.clear();
		}

		/** Drops the events that report on output: output complete and output errors. */
		public synchronized void clearOutput() {
			// Removing through the iterator lets the list change during the walk without a
			// ConcurrentModificationException.
			for (Iterator<Object> it = events.iterator(); it.hasNext();) {
				Object e = it.next();
				if (e instanceof OutputCompleteEvent
						|| (e instanceof ErrorEvent && ((ErrorEvent) e).getErrorLocus() == JposConst.JPOS_EL_OUTPUT)) {
					it.remove();
				}
			}
		}
	}

	/**
	 * A new formatter is made on each call, so callers on different threads never share one.
	 */
	public String PutDateTime() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date());
	}

	protected void checkOpened() throws JposException {
		if (!PIONEER_bOpened) {
			throw new JposException(JposConst.JPOS_E_CLOSED, "Control not opened");
		}
	}

	protected void checkOpenClaim() throws JposException {
		checkOpened();
		if (!PIONEER_bClaimed) {
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device not claimed");
		}
	}

	/**
	 * The checks run in order, so a device that is both closed and disabled reports JPOS_E_CLOSED.
	 */
	protected void checkOpenClaimEnable() throws JposException {
		checkOpenClaim();
		if (!PIONEER_bDeviceEnabled) {
			throw new JposException(JposConst.JPOS_E_DISABLED, "Device not enabled");
		}
	}

	protected void addEventObject(Object event) {
		PIONEER_JposEventQueue.add(event);
		// Notifying wakes the event thread at once instead of at the end of its 100 ms wait.
		notifyJposEvent();
	}

	protected void notifyJposEvent() {
		synchronized (PIONEER_JposEventQueue) {
			PIONEER_JposEventQueue.notifyAll();
		}
	}

	/**
	 * No notify here: unless notifyJposAsync is called, the item waits until the async thread's
	 * 100 ms wait ends.
	 */
	protected void addAsyncObject(AsyncDataStructure data) {
		synchronized (asyncQueue) {
			asyncQueue.addLast(data);
		}
	}

	protected void notifyJposAsync() {
		synchronized (asyncQueue) {
			asyncQueue.notifyAll();
		}
	}

	protected void callNotify() {
		notifyJposEvent();
		notifyJposAsync();
	}

	protected void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Must run before startJposAsyncThread, because it sets threadsRun and the event source that
	 * the async loop uses.
	 */
	protected void startJposEventThread(EventCallbacks callbacks) {
		cb = callbacks;
		PIONEER_EventSource = callbacks.getEventSource();
		threadsRun = true;
		Thread t = new Thread("JposEventThread") {
			public void run() {
				while (threadsRun) {
					Object event = null;
					synchronized (PIONEER_JposEventQueue) {
						if (!PIONEER_bFreezeEvents) {
							event = PIONEER_JposEventQueue.next();
						}
						if (event == null) {
							try {
								// The wait releases the lock so producers can add events. The 100
								// ms timeout rechecks threadsRun and the freeze flag, since
								// changing that flag does not notify.
								PIONEER_JposEventQueue.wait(100);
							} catch (InterruptedException e) {
								return;
							}
							continue;
						}
					}
					// Listeners are called outside the queue lock, so they can queue new events
					// without blocking. Objects of any other type are taken off the queue and
					// dropped.
					if (event instanceof StatusUpdateEvent) {
						fireStatusUpdateEvent((StatusUpdateEvent) event);
					} else if (event instanceof ErrorEvent) {
						fireErrorEvent((ErrorEvent) event);
					} else if (event instanceof OutputCompleteEvent) {
						fireOutputCompleteEvent((OutputCompleteEvent) event);
					} else if (event instanceof DirectIOEvent) {
						fireDirectIOEvent((DirectIOEvent) event);
					} else if (event instanceof DataEvent) {
						fireDataEvent((DataEvent) event);
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	protected void startJposAsyncThread() {
		Thread t = new Thread("JposAsyncThread") {
			public void run() {
				while (threadsRun) {
					AsyncDataStructure data;
					synchronized (asyncQueue) {
						data = asyncQueue.isEmpty() ? null : asyncQueue.removeFirst();
						if (data == null) {
							try {
								asyncQueue.wait(100);
							} catch (InterruptedException e) {
								return;
							}
							continue;
						}
					}
					try {
						// Response mode 1 goes with every async write.
						PIONEER_BaseCommPort.writeData(CommonService.this, data.PIONEER_Data, 1);
						addEventObject(new OutputCompleteEvent(PIONEER_EventSource, data.PIONEER_iOutputID));
					} catch (Exception e) {
						// Any exception becomes an ErrorEvent with the output locus, which
						// clearOutput also removes.
						addEventObject(new ErrorEvent(PIONEER_EventSource, JposConst.JPOS_E_FAILURE, 0,
								JposConst.JPOS_EL_OUTPUT, JposConst.JPOS_ER_CLEAR));
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Stops both threads and drops what they still hold. */
	public void close() throws JposException {
		// The flag is cleared before the notify, so woken threads see false and leave their loop.
		// An item a thread has already taken may still be written or fired.
		threadsRun = false;
		callNotify();
		PIONEER_JposEventQueue.clearAll();
		synchronized (asyncQueue) {
			asyncQueue.clear();
		}
		PIONEER_iState = JposConst.JPOS_S_CLOSED;
	}

	public void deleteInstance() throws JposException {
	}

	public String getCheckHealthText() throws JposException {
		checkOpened();
		return PIONEER_strCheckHealthText;
	}

	public boolean getClaimed() throws JposException {
		checkOpened();
		return PIONEER_bClaimed;
	}

	public String getDeviceServiceDescription() throws JposException {
		checkOpened();
		return PIONEER_strDeviceServiceDescription;
	}

	/**
	 * Unlike most getters, this one and getState skip checkOpened, so they answer before open.
	 */
	public int getDeviceServiceVersion() throws JposException {
		return PIONEER_iDeviceServiceVersion;
	}

	public boolean getFreezeEvents() throws JposException {
		checkOpened();
		return PIONEER_bFreezeEvents;
	}

	public String getPhysicalDeviceDescription() throws JposException {
		checkOpened();
		return PIONEER_strPhysicalDeviceDescription;
	}

	public String getPhysicalDeviceName() throws JposException {
		checkOpened();
		return PIONEER_strPhysicalDeviceName;
	}

	public int getCapPowerReporting() throws JposException {
		checkOpened();
		return PIONEER_iCapPowerReporting;
	}

	public int getPowerNotify() throws JposException {
		checkOpened();
		return PIONEER_iPowerNotify;
	}

	public void setPowerNotify(int powerNotify) throws JposException {
		checkOpened();
		PIONEER_iPowerNotify = powerNotify;
	}

	public int getPowerState() throws JposException {
		checkOpened();
		return PIONEER_iPowerState;
	}

	public int getState() throws JposException {
		return PIONEER_iState;
	}
}
