/*
 * Provides an abstract printer service in which each slip-station property and method here fails
 * with error code 106 after a state check and an optional file log entry. Receipt paper cutting is
 * done by passing an escape sequence to printNormal. The class also runs the open, close, release
 * and port-opening lifecycle, sharing the inherited PIONEER_ flags with the base service. open
 * loads the device entry and settings and starts the event and async threads before it marks the
 * service opened. close releases a claimed device first; release disables, unclaims, closes the
 * port and empties the event queue. openPort runs only when os.name contains "win", and it
 * registers the service for the port's events.
 */
package jpos.services;

import javax.comm.CommDriver;
import jpos.JposException;
import jpos.PortComm.CommControl;
import jpos.PortComm.CommControlException;
import jpos.PortComm.IComm;
import jpos.PortComm.events.DataUpdateListener;
import jpos.PortComm.events.InputErrorListener;
import jpos.PortComm.events.LineStatusListener;
import jpos.PortComm.events.OutputEmptyListener;
import jpos.PortComm.events.OutputErrorListener;
import jpos.PortComm.events.PowerStatusListener;

/**
 * The class acts as its own listener for the port's line, power, output-empty, output-error, data
 * and input-error events, and openPort registers it for each of them.
 */
public abstract class BasePrinterService extends CommonService implements POSPrinterService113, LineStatusListener,
		PowerStatusListener, OutputEmptyListener, OutputErrorListener, DataUpdateListener, InputErrorListener {

	/**
	 * Port name that openPort passes to CommControl.portOpen along with the port type and JPOS
	 * entry; it starts null here.
	 */
	protected String PIONEER_strPortName = null;
	/**
	 * Static, so one value is shared by every instance in the JVM; within this class it is only
	 * ever set to false, when CommControl refuses the port.
	 */
	public static boolean PortOpen = false;
	/**
	 * Receipt cut capability. It starts false here, so cutPaper throws on every call until
	 * something sets it true.
	 */
	protected boolean PIONEER_bCapRecPapercut = false;

	/************************************* UNSUPPORT METHOD *******************************************/
	/*************************** Slip Settings ***************************/

	// Slip line chars, line height, line spacing, line width and letter quality
	// are not supported.

	public synchronized void setSlpLineChars(int i) throws JposException {
		// The state check runs before the log and the throw, so if it throws, the caller gets that
		// error and never reaches the unsupported-operation one.
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * List getters such as this one only call checkOpened, not checkOpenClaimEnable, so they reach
	 * the unsupported error on a device that is open but not claimed or enabled.
	 */
	public String getSlpLineCharsList() throws JposException {
		checkOpened();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Same pattern as the setters: check state, write the message to out only when logging is
	 * "file", then always throw code 106. The method never returns a value.
	 */
	public int getSlpLineHeight() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public synchronized void setSlpLineHeight(int i) throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public int getSlpLineSpacing() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public synchronized void setSlpLineSpacing(int i) throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public int getSlpLineWidth() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public boolean getSlpLetterQuality() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public synchronized void setSlpLetterQuality(boolean flag) throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/*************************** Slip Status ***************************/

	/**
	 * getSlpEmpty() not supported
	 */
	public boolean getSlpEmpty() throws JposException {
		// Slip status getters never report a value, so callers cannot use them to poll for slip
		// paper.
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * getSlpNearEnd() not supported
	 */
	public boolean getSlpNearEnd() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/*************************** Slip Properties - Barcode Print ***************************/

	/**
	 * getSlpBarCodeRotationList() not supported
	 */
	public String getSlpBarCodeRotationList() throws JposException {
		checkOpened();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/*************************** Slip Properties - Bitmap Print ***************************/

	/**
	 * getSlpBitmapRotationList() not supported
	 */
	public String getSlpBitmapRotationList() throws JposException {
		checkOpened();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/*************************** Slip Methods ***************************/

	// getSlpPrintSide() and changePrintSide() are not supported.

	public int getSlpPrintSide() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public synchronized void changePrintSide(int side) throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * getSlpCartridgeState() not supported
	 */
	public int getSlpCartridgeState() throws JposException {
		// Unlike its neighbours, this getter uses checkOpenClaim, so the enabled state is not part
		// of its precondition.
		checkOpenClaim();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	// getSlpCurrentCartridge() and setSlpCurrentCartridge() are not supported.

	public int getSlpCurrentCartridge() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public synchronized void setSlpCurrentCartridge(int i) throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * The logged text is the generic unsupported message, but the thrown message says the printer
	 * is not in insertion mode; both carry code 106.
	 */
	public synchronized void endInsertion() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106, "The printer is not in slip insertion mode");
	}

	/**
	 * Mirrors endInsertion: generic log text, removal-specific exception message, code 106.
	 */
	public synchronized void endRemoval() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106, "The printer is not in slip removal mode");
	}

	/*************************** Slip Other ***************************/

	/**
	 * getSlpSidewaysMaxChars() not supported
	 */
	public int getSlpSidewaysMaxChars() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * The sideways and maximum-lines getters share the same check-log-throw body and never return
	 * a value.
	 */
	public int getSlpSidewaysMaxLines() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public int getSlpMaxLines() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public int getSlpLinesNearEndToEnd() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(106,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/************************************* SUPPORT METHOD *******************************************/
	/*************************** Receipt and Validate Methods ***************************/

	/**
	 * cutPaper()<br>
	 * Sends the "ESC|nP" escape sequence: a full cut for 100, otherwise a 50
	 * percent cut.
	 */
	public synchronized void cutPaper(int iPercentage) throws JposException {
		// Capability is tested only after the open/claim/enable check, so a closed device fails on
		// that check first.
		checkOpenClaimEnable();

		// Without cut capability the call fails here and no escape sequence is sent.
		if (PIONEER_bCapRecPapercut == false) {
			if (PIONEER_strLogging.equals("file")) {
				out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :"
						+ "The receipt printer does not have paper cutting ability");
				out.flush();
			}
			throw new JposException(106, "The receipt printer does not have paper cutting ability");
		}

		// Any percentage other than exactly 100 becomes 50. For example, 0, 75 or 150 all send
		// "ESC|50P", and only 100 sends "ESC|100P".
		if (iPercentage != 100) {
			iPercentage = 50;
			try {
				// The sequence goes to station 2 through printNormal. Any exception from it is
				// swallowed, so cutPaper returns normally even if printing failed.
				printNormal(2, "ESC|" + iPercentage + "P");
			} catch (Exception e) {
				// ignored
			}
		} else {
			// The assignment leaves the value unchanged because this branch is only reached when
			// it is already 100.
			iPercentage = 100;
			try {
				printNormal(2, "ESC|" + iPercentage + "P");
			} catch (Exception e) {
				// ignored
			}
		}
	}

	/**************************** open/close/claim/release *********************************/

	// *****************************************************************
	// Function: open
	// Type: public
	// Description: Open device
	// Parameter: sLogicalName String :logical device name
	// Return: none
	// ****************************************************************/
	public synchronized void open(String sLogicalName, EventCallbacks cb) throws JposException {
		// A second open on an already opened service is refused, and the existing threads and
		// settings are left untouched.
		if (PIONEER_bOpened) {
			if (PIONEER_strLogging.equals("file")) {
				out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :"
						+ "Control already open");
				out.flush();
			}
			throw new JposException(106, "Control already open.");
		}

		// Setup order matters: the entry for the logical name is read first, so the property and
		// setting steps that follow can draw on it.
		readJposEntry(sLogicalName);
		setCommonProperties();
		setSpecificProperties();
		setJposSetting();
		// The event thread gets the caller's callbacks, so events raised from here on go through
		// cb.
		startJposEventThread(cb);
		startJposAsyncThread();
		// The flag is set only after every step succeeds; if any step throws, the service stays
		// unopened and open may be called again.
		PIONEER_bOpened = true;
	}

	/************************************************* PIONEER specific *****************************************************/
	/**
	 * close()<br>
	 * Device close. If the device is still claimed, it is released first.
	 */
	public synchronized void close() throws JposException {
		// Precondition: the service must be open; checkOpened decides what happens otherwise.
		checkOpened();
		// Releasing first closes the port and drops queued events before the base class close
		// runs.
		if (PIONEER_bClaimed) { // claiming, then release
			release();
		}
		super.close();
		// The flag is cleared after super.close, so if super.close throws, the service still
		// counts as opened.
		PIONEER_bOpened = false;
	}

	/**
	 * release() <br>
	 * disables the device if enabled, closes the port and clears the event
	 * queue.
	 */
	public synchronized void release() throws JposException {
		checkOpened();
		// Release without a prior claim throws code 106 and changes nothing.
		if (PIONEER_bClaimed == false) {
			if (PIONEER_strLogging.equals("file")) {
				out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst : " + "Device not claimed");
				out.flush();
			}
			throw new JposException(106, "Device not claimed");
		}
		// The device is disabled while the claimed flag is still true, before anything else is
		// torn down.
		if (PIONEER_bDeviceEnabled) {
			setDeviceEnabled(false);
		}
		// Claim is cleared before the port is closed, so the service no longer counts as claimed
		// even if closePort throws.
		PIONEER_bClaimed = false;
		closePort();
		// Events still queued for this claim are dropped, so none of them are delivered after
		// release.
		PIONEER_JposEventQueue.clearAll();
		// The state is set to 2 as the final step of release.
		PIONEER_iState = 2;
	}

	/**
	 * openPort() opens the communication port.
	 * <p>
	 * Works only on Windows. Opens the port through CommControl and registers
	 * this service as listener for the port events. Any failure is reported
	 * as a claim error.
	 */
	protected void openPort() throws JposException {
		try {

			String sDriver = null;

			// The OS test is a case-insensitive substring match. For example, "Windows 10"
			// lowercases to "windows 10", which contains "win", so the Windows branch runs.
			final String DownCase = "win";
			String winDows = System.getProperty("os.name");

			winDows = winDows.toLowerCase();
			if (winDows.indexOf(DownCase) != -1) {

				// The driver class name is a single space.
				sDriver = " ";

				CommDriver driver = null;
				// Failure to load or initialise the driver is swallowed, so port opening still
				// proceeds whatever the outcome here.
				try {
					// Load and initialize the driver; failures are ignored
					driver = (CommDriver) Class.forName(sDriver).newInstance();
					driver.initialize();
				} catch (Exception e) {
					// ignored
				}

				try {
					// The port is obtained from the CommControl singleton using the port type, the
					// port name and the JPOS entry, and is stored in the shared field for later
					// port use.
					CommControl PIONEER_CommPortControl = CommControl.instance();
					PIONEER_BaseCommPort = (IComm) PIONEER_CommPortControl.portOpen(PIONEER_iPortType, PIONEER_strPortName,
							PIONEER_JposEntry);

					// The service is set as the port's pair device before any listener is added.
					// All six registrations pass this service as the listener.
					PIONEER_BaseCommPort.setPairDevice(this);
					// PowerStatusListener
					PIONEER_BaseCommPort.addPowerStatusListener(this);

					// OutputErrorListener
					PIONEER_BaseCommPort.addOutputErrorListener(this);
					// OutputEmptyListener
					PIONEER_BaseCommPort.addOutputEmptyListener(this);

					// InputErrorListener
					PIONEER_BaseCommPort.addInputErrorListener(this);
					// DataUpdateListener
					PIONEER_BaseCommPort.addDataUpdateListener(this);
					// LineStatusListener
					PIONEER_BaseCommPort.addLineStatusListener(this, 4);
					// This call runs only after every listener is registered; a
					// CommControlException from it is handled like a failed portOpen.
					Chk_ValidPI_Dummy();
				} catch (CommControlException e) {

					// Clears the static PortOpen flag for every instance, then reports the port as
					// impossible to claim.
					PortOpen = false;
					throw new JposException(106, "The physical device can not be claimed for exclusive access.");
				}
			} else {
				if (PIONEER_strLogging.equals("file")) {
					out.println(
							"[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :The invalid percentage was specified");
					out.flush();
				}
				// On hosts whose os.name lacks "win", the log line and this exception message are
				// both written, but the outer catch then replaces the exception.
				throw new JposException(106, "The printer driver can not work on " + winDows + " Operating System.");
			}
		} catch (Exception e) {
			// The outer catch wraps every exception from the block, including the JposExceptions
			// thrown above, so the caller always sees the same exclusive-access message with code
			// 106.
			if (PIONEER_strLogging.equals("file")) {
				out.println("[" + PutDateTime() + "]"
						+ "[BasePrinterService] jpos.JposConst :The physical device can not be claimed for exclusive access.");
				out.flush();
			}
			throw new JposException(106, "The physical device can not be claimed for exclusive access.");
		}
	}
}
