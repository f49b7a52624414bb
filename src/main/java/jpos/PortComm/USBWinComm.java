/*
 * Connects the port layer to a USB device through native methods: opening reads the PID property
 * from the JPOS entry, opens the device and starts a background thread that keeps polling the
 * device while a shared continue flag stays true. Outgoing data taken from the output queue is
 * written in chunks, and byte arrays handed to sendArrayResults are copied and passed on to the
 * registered data update listeners. The continue flag, the last received bytes and the cover flag
 * are shared by the polling thread, the writer and the receiving methods. Power and line status
 * listeners, baud rate and flow control are no-ops or fixed values.
 */
package jpos.PortComm;

import java.util.Enumeration;
import java.util.Vector;

import jpos.JposConst;
import jpos.JposException;
import jpos.PortComm.events.DataUpdateEvent;
import jpos.PortComm.events.DataUpdateListener;
import jpos.PortComm.events.LineStatusListener;
import jpos.PortComm.events.OutputErrorEvent;
import jpos.PortComm.events.OutputErrorListener;
import jpos.PortComm.events.PowerStatusListener;
import jpos.config.JposEntry;
import jpos.services.BasePrinterService;

/**
 * Class that is used to provide a USB connection
 */
public class USBWinComm extends Comm {
	static {
		System.loadLibrary("USBWinComm");
	}
	/**
	 * Result of openUSBDevice; openDevice accepts only the value 1.
	 */
	protected long PIONEER_usbWinDeviceHandle = 0;
	/**
	 * Overwritten with each readUSBData result on every pass of the polling loop.
	 */
	protected long PIONEER_lastReadResult= 0;
	
	/**
	 * Cleared by closeCommPort; this ends both the polling loop and any chunked write in progress.
	 */
	protected volatile boolean PIONEER_shouldContinue = true;

	protected Vector PIONEER_vDataAvailableListener = null;

	/**
	 * Largest chunk passed to one writeUSBData call, 255 bytes.
	 */
	protected int PIONEER_iOutMaxLen = 0xff;
	
	 int result = 0;
     static   byte  pows = 0;
	 int arraySize=-1;
	 byte[] arrayResults;
	 /**
	  * Set to false by sendArrayResults when a received array starts with 0x10; while it is false,
	  * outputData drops its chunks instead of writing them.
	  */
	 boolean cover = true;
	 int 	MyarraySize =-1;
	 String SymbName_Endpoints =null;
	 byte[]	MyarrayResults ;
	Boolean Mylock = new Boolean(true);
	byte[] readGSNByte = {0x06};

	/**
	 * Default Constructor
	 */
	public USBWinComm() {
	
	}

	/**
	 * Constructor that opens the USB device
	 * 
	 * @param deviceName The name of the deviceName
	 * @param aJE
	 *            The JPOS Entry for the Port Communication
	 * @throws CommControlException
	 * @throws JposException 
	 */
	public USBWinComm(String deviceName, JposEntry aJE)
			throws CommControlException, JposException {
		super(deviceName, aJE);
		openDevice(deviceName);
	}

	/**
	 * Method to open the Comm Port
	 * 
	 * @param deviceName
	 *            The name of the device
	 * @throws CommControlException
	 * @throws JposException 
	 */
	public void openDevice(String deviceName) throws CommControlException, JposException {
				String PID = (String) PIONEER_JposEntry.getPropertyValue("PID");
				deviceName = deviceName +"#"+PID;
				PIONEER_usbWinDeviceHandle =  openUSBDevice(PID,readGSNByte,Mylock);
				// Only a handle of exactly 1 counts as opened; any other value, 0 included, raises
				// JposException 106 before the read thread starts.
				if (PIONEER_usbWinDeviceHandle != 1) //In case USB port didn't open do not run read thread.
				{
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Device was not claimed-");
				}
				if (PIONEER_usbWinDeviceHandle == 0)
				{
					throw new CommControlException("Can not open the device");
				}
				startInputThread();	
	}

	public void startInputThread() {
		// Reset to true so the thread can be started again after closeCommPort has cleared it.
		PIONEER_shouldContinue = true;
		 new USBReadThread().start();
	}
	
	/**
	 * Polls the device in a tight loop with no pause, choosing its request by the static state in
	 * BasePrinterService.
	 */
	class USBReadThread extends Thread {
		public void run() {
	
		byte[] readDataBytes = { (byte) 0x1D, 'a', 2  };//Command to read DTR/DSR status from USB_WRITE_Thread
		Boolean lock = new Boolean(true);
		while (PIONEER_shouldContinue) {
			// In state 1 a 12-byte request is sent, and the first byte of whatever
			// sendArrayResults stored last is checked; 0x5D moves the state to 2, so later passes
			// take the other branch.
			if(BasePrinterService.Chk_PI ==1){
				byte[] readPIBytes ={32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x00};
				PIONEER_lastReadResult = readUSBData(readPIBytes, lock);
					if(arrayResults[0] == 0x5D){
						BasePrinterService.Chk_PI=2;
					}
				}else{
						// Otherwise a read is issued only while Intializeenable is true; when it
						// is false the loop keeps spinning without reading.
						if(BasePrinterService.Intializeenable){
						PIONEER_lastReadResult = readUSBData(readDataBytes, lock);//read DTR/DSR Data read from USB
								}
					}
			}
		}
	}
		
	/**
	 * @see addDataUpdateListener
	 * @param xDataAvailableList
	 */
	public void addDataUpdateListener(DataUpdateListener xDataAvailableList) {
		if (PIONEER_vDataAvailableListener == null) {
			PIONEER_vDataAvailableListener = new Vector();
		}

		// Duplicates are ignored, so each listener gets each event once.
		if (!PIONEER_vDataAvailableListener.contains(xDataAvailableList)) {
			PIONEER_vDataAvailableListener.addElement(xDataAvailableList);
		}
	}

	/**
	 * Removes a data update listener
	 * @param xDataAvailableList
	 */
	public void removeDataUpdateListener(DataUpdateListener xDataAvailableList) {
		if (PIONEER_vDataAvailableListener != null) {
			if (PIONEER_vDataAvailableListener.contains(xDataAvailableList)) {
				PIONEER_vDataAvailableListener.removeElement(xDataAvailableList);
				PIONEER_vDataAvailableListener.trimToSize();
			}
		}

	}

	/**
	 * @see removePowerStatusListener
	 * @param xPowerStatusList
	 */
	public void removePowerStatusListener(PowerStatusListener xPowerStatusList) {
	
	}

	/**
	 * @see addPowerStatusListener
	 * @param xPowerStatusList
	 */
	public void addPowerStatusListener(PowerStatusListener xPowerStatusList) {
		
	}

	/**
	 * @see removeLineStatusListener
	 * @param xLineStatusList
	 * @param iStatusType
	 */
	public void removeLineStatusListener(LineStatusListener xLineStatusList,
			int iStatusType) {
		
	}

	/**
	 * @see addLineStatusListener
	 * @param xLineStatusList
	 * @param iStatusType
	 */
	public void addLineStatusListener(LineStatusListener xLineStatusList,
			int iStatusType) {
		
	}

	/**
	 * @see getBaudRate
	 * @return
	 */
	public int getBaudRate() {
		return -1;
    }

	/**
	 * @see getLineStatus
	 * @return
	 */
	public boolean getLineStatus(int iStatusType) throws CommControlException {
		return true;
	}

	public void clearPortBuffer() {
		
	}

	/**
	 * @see closeCommPort
	 */
	public void closeCommPort() {
		try {
			// The flag is cleared before the device is closed so the polling and write loops stop.
			PIONEER_shouldContinue = false;
			closeUSBDevice();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes one queued item and writes its bytes in chunks of at most PIONEER_iOutMaxLen; for
	 * example, 600 bytes go out as 255, 255 and 90.
	 */
	void outputData() throws CommControlException {
	
		int dataStart = 0;
		OutputDataStructure outDS = PIONEER_outputInfo.getData();
		if (outDS != null) {
			// Stays true while this item is being sent and is reset at the end.
			PIONEER_bOutputData = true;
			Object listener = outDS.PIONEER_Obj;
			PortData portData = (PortData) outDS.PIONEER_PortData;

		
			byte[] bData = portData.getByteData();
		
			int id = portData.getOutputID();
			portData.getResponse();
			int iDataLength = bData.length;

			while (iDataLength > 0) {
				if (!PIONEER_shouldContinue) { // Checks to see if we should
												// continue
					break;
				}
				int iNum = 1;
				if (iDataLength >= PIONEER_iOutMaxLen) {
					iNum = PIONEER_iOutMaxLen;
				} else {
					iNum = iDataLength;
				} // Get the bytes need to send
				try {
					byte[] aOutData = new byte[iNum];
					for (int j = 0; j < iNum; j++) {
						aOutData[j] = bData[dataStart + j];
							
					}
					// A chunk skipped here still counts as sent, because dataStart and iDataLength
					// advance anyway.
					if (cover){
					writeUSBData(aOutData);
					}

					// Write Data
					}catch (Exception e) {
					e.printStackTrace();
					// The queued item's listener is told of the failure only if it is registered
					// for output errors; the CommControlException 1009 then ends the rest of the
					// write.
					if (PIONEER_vOutputErrorListener.contains(listener)) { // If there was an error
						// Setup and send OutputErrorEvent to clients
						OutputErrorEvent oferr = new OutputErrorEvent(this, id,
								dataStart);
						OutputErrorListener oel = (OutputErrorListener) listener;
						oel.outputErrorAvailable(oferr);
					}
					throw new CommControlException(1009);
				}
				// Sets up next iterations variables
				iDataLength = iDataLength - iNum;
				dataStart = dataStart + iNum;
			}
		}
		// Also reached when the queue returned no item.
		PIONEER_bOutputData = false;
	}
	
	boolean checkFlowControl(int flowControl) {
	
		return true;
	}
	
	int  getFlowControl() {
		
		return -1;
	}
	
	native long openUSBDevice(String s,byte[] buffer,Boolean lock);
	native void closeUSBDevice();
	native long readUSBData(byte[] buffer ,Boolean lock);
	native int writeUSBData(byte[] buffer );
	
	public void sendArrayResults(byte[] Dts) {
		try{
		// A first byte of 0x10 turns writes off until an array with another first byte arrives. On
		// a null or empty array the exception is printed and nothing is passed on.
		if(Dts[0]==0x10)
		{
			cover=false;
		}
		else
		{
			cover = true;
		}
		arraySize = Dts.length;
		arrayResults = new byte[Dts.length];
		System.arraycopy(Dts, 0, arrayResults, 0, arraySize);
		}					
		catch(Exception ex)
		{
			ex.printStackTrace();
			return;
		}
	
		if (arraySize >0){
		if(PIONEER_vDataAvailableListener!=null){
			if (!PIONEER_vDataAvailableListener.isEmpty()) { // Notify the listeners
			Enumeration vEnum = PIONEER_vDataAvailableListener.elements();
			// All listeners share one event that carries arrayResults and the inherited lock
			// object.
			DataUpdateEvent DUE= new DataUpdateEvent(this,arrayResults,PIONEER_lockObject);
					while (vEnum.hasMoreElements()) {									
							DataUpdateListener dl = (DataUpdateListener) vEnum.nextElement();
							dl.dataUpdateAvailable(DUE);
							
					}						
			}						
		}	
		}			
	}
	
	public void sendOpenResults(byte[] myDts) {
		try{
		MyarraySize = myDts.length;
		MyarrayResults = new byte[myDts.length];
		System.arraycopy(myDts, 0, MyarrayResults, 0, MyarraySize);
		// Decoded with the platform default charset.
		SymbName_Endpoints=new String(MyarrayResults);
		}					
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	
	}
	public  void ImageData(byte[] ImageByte){
		// Written in one call, with no chunking and no check of the cover flag.
		writeUSBData(ImageByte);
	}
}
