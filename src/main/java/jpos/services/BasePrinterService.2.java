/*
 * Provides the shared logic of a JavaPOS printer service that talks to the device through
 * PIONEER_BaseCommPort and reports capabilities from protected fields set elsewhere. Print data is
 * checked one escape sequence at a time by checkReceiptESC. That method tests each code against
 * the receipt capability flags and PIONEER_CurrentPrinterSetting, and returns how many characters
 * the sequence spans. setDeviceEnabled drives the enable sequence: it updates the enabled flag and
 * power state, raises the event gate around notifyJposEvent, then sends reset, sensor and status
 * commands taken from printerCommands. Capability getters only require the service to be opened,
 * while the enabled getter and setter require it to be opened and claimed.
 */
package jpos.services;
import jpos.JposException;
import jpos.PortComm.CommControlException;
import jpos.PortComm.events.DataUpdateListener;
import jpos.PortComm.events.InputErrorListener;
import jpos.PortComm.events.LineStatusListener;
import jpos.PortComm.events.OutputEmptyListener;
import jpos.PortComm.events.OutputErrorListener;
import jpos.PortComm.events.PowerStatusListener;
import jpos.events.StatusUpdateEvent;

public abstract class BasePrinterService extends CommonService implements POSPrinterService113,
		LineStatusListener, PowerStatusListener, OutputEmptyListener, OutputErrorListener, 
		DataUpdateListener, InputErrorListener {

	/**
	 * Static, so it is shared by every instance of every subclass; setDeviceEnabled sets it to
	 * true before sending the enable commands to the port.
	 */
	public static boolean Intializeenable = false;
	/**
	 * Must be true for an enable request to set the enabled flag; setDeviceEnabled reads it right
	 * after Chk_ValidPI, and nothing in this class assigns it.
	 */
	public boolean state = false;

	/**
	 * Capability values returned unchanged by the getters below; they keep these defaults unless
	 * other code assigns them, and the receipt flags further down also decide which escape
	 * sequences checkReceiptESC accepts.
	 */
	protected int PIONEER_iOutputID = 0;
	protected int PIONEER_iCapCharacterSet = 0;
	protected boolean PIONEER_bCapConcurrentJrnRec = false;
	protected boolean PIONEER_bCapConcurrentJrnSlp = false;
	protected boolean PIONEER_bCapConcurrentRecSlp = false;
	protected boolean PIONEER_bCapCoverSensor = false;
	protected boolean PIONEER_bCapMapCharacterSet = false;
	protected boolean PIONEER_bCapTransaction = false;
	protected boolean PIONEER_bCapJrnPresent = false;
	protected boolean PIONEER_bCapJrn2Color = false;
	protected boolean PIONEER_bCapJrnBold = false;
	protected int PIONEER_iCapJrnCartridgeSensor = 0;
	protected int PIONEER_iCapJrnColor = 0;
	protected boolean PIONEER_bCapJrnDhigh = false;
	protected boolean PIONEER_bCapJrnDwide = false;
	protected boolean PIONEER_bCapJrnDwideDhigh = false;
	protected boolean PIONEER_bCapJrnEmptySensor = false;
	protected boolean PIONEER_bCapJrnItalic = false;
	protected boolean PIONEER_bCapRecBitmap = false;
	protected boolean PIONEER_bCapRecBold = false;
	protected boolean PIONEER_bCapRecItalic = false;
	protected boolean PIONEER_bCapRecPapercut = false;
	protected boolean PIONEER_bCapRecStamp = false;
	protected boolean PIONEER_bCapRecUnderline = false;
	/**
	 * Volatile so a write from another thread is seen; setDeviceEnabled reads it to choose between
	 * two power states when power reporting capability is 2 and line status 4 is false.
	 */
	protected volatile boolean PIONEER_bPowerOn = false;
	/**
	 * Held false while setDeviceEnabled changes state and set back to true just before
	 * notifyJposEvent is called.
	 */
	protected volatile boolean PIONEER_bFireEvent = false;
	/**
	 * Must be non-null before checkReceiptESC runs: it supplies the top and bottom logos and the
	 * bitmap count that bounds the "B" sequence.
	 */
	protected CurrentPrinterSetting PIONEER_CurrentPrinterSetting;
	/**
	 * Supplies the reset, sensor and status byte commands sent on enable; if it is still null
	 * then, the NullPointerException is caught by the generic handler in setDeviceEnabled and only
	 * logged.
	 */
	protected IPrinterEquivalentCommands printerCommands = null;


	/**
	 * Validates the receipt escape sequence at iPos; iLenLimit is its numeric parameter (-1 if none).
	 * Stores the sequence length in arrOut[0] and returns the updated status (0 after a cut, bitmap or feed).
	 */
	protected int checkReceiptESC(String printData, int iLenLimit, int iPos, int[] arrOut)
		throws JposException {
		// Starts true and is cleared only by a match in the parameterless group below; while it
		// stays true the second group runs, so a code given with a number, or one not listed in
		// the first group, is checked there.
		boolean bInvalidEscFlg = true;
		int resultCode;
		int ESC_Length = 0;
		// The count starts at one before the code letters, then gains one per decimal digit of
		// iLenLimit, e.g. iLenLimit 25 gives 1 + 2 = 3 before the code; with no number (-1) no
		// digits are counted.
		ESC_Length++;
		if(iLenLimit != -1){
			ESC_Length = ESC_Length + (Integer.toString(iLenLimit)).length();
		}
		// arrOut is both input and output: the incoming status passes through unchanged unless a
		// cut, bitmap or feed sequence zeroes it, and arrOut[0] is overwritten with the length at
		// the end.
		resultCode = arrOut[0];

		// Only for sequences without a numeric parameter; each branch adds a fixed count and
		// clears the invalid flag, or throws when a needed capability or logo is missing. Example:
		// "bC" with bold supported gives 1 + 2 = 3.
		if(iLenLimit == -1){
			if (printData.startsWith("cA", iPos)){
				ESC_Length = ESC_Length + 2;
				bInvalidEscFlg = false;
			}else if (printData.startsWith("rA", iPos)){
				ESC_Length = ESC_Length + 2;
				bInvalidEscFlg = false;
			}else if(printData.startsWith("lA", iPos)){
				ESC_Length = ESC_Length + 2;
				bInvalidEscFlg = false;
			}else if (printData.startsWith("tL", iPos)){
				ESC_Length = ESC_Length + 2;
				if(PIONEER_CurrentPrinterSetting.getTopLogo() == null){
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Top logo does not exist");
						out.flush();
					}// end if
					throw new JposException(106, "Top logo does not exist");
				}// end if
				bInvalidEscFlg = false;
			}else if (printData.startsWith("bL", iPos)){
				ESC_Length = ESC_Length + 2;
				if(PIONEER_CurrentPrinterSetting.getBottomLogo() == null){
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Bottom logo does not exist");
						out.flush();
					}// end if
					throw new JposException(106, "Bottom logo does not exist");
				}// end if
				bInvalidEscFlg = false;
			}else if (printData.startsWith("sL", iPos)){
				if (PIONEER_bCapRecStamp){
					ESC_Length = ESC_Length + 2;
					bInvalidEscFlg = false;
				}else{
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Stamp is not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "Stamp is not supported.");
				}// end if
			}else if (printData.startsWith("bC", iPos)){
				if (PIONEER_bCapRecBold){
					ESC_Length = ESC_Length + 2;
					bInvalidEscFlg = false;
				}else{
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Bold is not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "Bold is not supported.");
				}// end if
			}else if (printData.startsWith("!bC", iPos)){
				if (PIONEER_bCapRecBold){
					ESC_Length = ESC_Length + 3;
					bInvalidEscFlg = false;
				}else{
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Bold is not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "Bold is not supported.");
				}// end if
			}else if (printData.startsWith("iC", iPos)){
				if (PIONEER_bCapRecItalic){
					ESC_Length = ESC_Length + 2;
					bInvalidEscFlg = false;
				}else{
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Italic is not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "Italic is not supported.");
				}// end if
			}else if (printData.startsWith("rvC", iPos)){
				ESC_Length = ESC_Length + 2;
				bInvalidEscFlg = false;
			}else if (printData.startsWith("tbC", iPos)){
				ESC_Length = ESC_Length + 3;
				bInvalidEscFlg = false;
			}else if (printData.startsWith("tpC", iPos)){
				ESC_Length = ESC_Length + 3;
				bInvalidEscFlg = false;
			}else if (printData.startsWith("N", iPos)){
				ESC_Length = ESC_Length + 1;
				bInvalidEscFlg = false;
			}
		}
		// Handles codes that carry a number plus any parameterless code not matched above; a code
		// found in neither group falls to the final branch and throws.
		if(bInvalidEscFlg){
			if (printData.startsWith("P", iPos)){
				if (PIONEER_bCapRecPapercut){
					ESC_Length = ESC_Length + 1;
					resultCode = 0;
				}else{
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Paper cut is not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "Paper cut is not supported.");
				}// end if
			} else if (printData.startsWith("fP", iPos)){
				if (PIONEER_bCapRecPapercut){
					// With no number iLenLimit is -1, which passes this test, so a bare "fP" is
					// accepted when cutting is supported; values above 100 are refused.
					if(iLenLimit <= 100){
						ESC_Length = ESC_Length + 2;
						resultCode = 0;
					}else{
						if (PIONEER_strLogging.equals("file")){
							out.println("[" + PutDateTime()+ "]" +
									"[BasePrinterService] jpos.JposConst :Paper cut is not supported.");
							out.flush();
						}// end if
						throw new JposException(106, "Paper cut value is not supported.");
					}// end if
				}else{
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Feed and cut is not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "Feed and cut is not supported.");
				}// end if
			}else if (printData.startsWith("sP", iPos)){
				if (PIONEER_bCapRecPapercut && PIONEER_bCapRecStamp){
					if(iLenLimit <= 100){
						ESC_Length = ESC_Length + 2;
						resultCode = 0;
					}else {
						if (PIONEER_strLogging.equals("file")){
							out.println("[" + PutDateTime()+ "]" +
									"[BasePrinterService] jpos.JposConst :Feed,cut and stamp is not supported.");
							out.flush();
						}// end if
						throw new JposException(106, "Feed, cut and stamp is not supported.");
					}// end if
				}else{
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst :Feed,cut and stamp is not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "Feed, cut and stamp is not supported.");
				}// end if
			}else if (printData.startsWith("B", iPos)){
				// The bitmap number must lie between 1 and PIONEER_iTempBmpInfoNum inclusive and
				// bitmap printing must be supported; with no number iLenLimit is -1 and the
				// sequence is refused. Example: with three stored bitmaps, 3 passes and 4 throws.
				if (iLenLimit <= PIONEER_CurrentPrinterSetting.PIONEER_iTempBmpInfoNum &&
						iLenLimit >= 1 && PIONEER_bCapRecBitmap){
					ESC_Length = ESC_Length + 1;
					resultCode = 0;
				}else{
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst :Bitmap number is not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "Bitmap number is not supported.");
				}// end if
			}else if (printData.startsWith("lF", iPos)){
				ESC_Length = ESC_Length + 2;
				// A feed of zero lines leaves the incoming status as it was; any other value,
				// including -1 for no number, resets it to 0.
				if(iLenLimit != 0){
					resultCode = 0;
				}
			}else if (printData.startsWith("uF", iPos)){
				if (PIONEER_strLogging.equals("file")){
					out.println("[" + PutDateTime()+ "]" +
							"[BasePrinterService] jpos.JposConst :Unit feed is not supported.");
					out.flush();
				}// end if
				throw new JposException(106, "Unit feed is not supported.");
			}else if (printData.startsWith("rF", iPos)){
				if (PIONEER_strLogging.equals("file")){
					out.println("[" + PutDateTime()+ "]" +
							"[BasePrinterService] jpos.JposConst : Reverse feed is not supported.");
					out.flush();
				}// end if
				throw new JposException(106, "Reverse feed is not supported.");
			}else if (printData.startsWith("E", iPos)){//check whether embedded data length is valid
				// The embedded data length defaults to one character when no number is given and
				// is capped at 999; the digit count added earlier still reflects the value before
				// capping.
				if (iLenLimit == -1){
					iLenLimit=1;
				} else if(iLenLimit > 999){
					iLenLimit=999;
				}
				// Requires more than iLenLimit characters from iPos to the end of printData.
				// Example: iPos 10 with iLenLimit 5 needs a total length of at least 16.
				if (printData.length() <= (iPos + iLenLimit)){
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Embedded data length is shorter than specified length.");
						out.flush();
					}// end if
					throw new JposException(106, "Embedded data length is shorter than specified length.");
				}// end if
				// Adds the code letter plus the embedded characters so the caller steps over the
				// data as part of the sequence. Example: "E" with 5 gives 1 + 1 digit + 5 + 1 = 8.
				ESC_Length = ESC_Length + iLenLimit + 1;
			}else if (printData.startsWith("fT", iPos)){
				// Reuses the invalid flag as a temporary: only font type values 0, 1 and 2 leave
				// it false, so a missing number (-1) also throws.
				bInvalidEscFlg = (iLenLimit != 0);
				bInvalidEscFlg = bInvalidEscFlg & (iLenLimit != 1);
				bInvalidEscFlg = bInvalidEscFlg & (iLenLimit != 2);
				if (bInvalidEscFlg){
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : FontTypeFace value is not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "FontTypeFace value is not supported.");
				}// end if
				ESC_Length = ESC_Length + 2;
			}else if (printData.startsWith("uC", iPos)){
				if (PIONEER_bCapRecUnderline){
					ESC_Length = ESC_Length + 2;
				}else{
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Underline is not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "Underline is not supported.");
				}// end if
			}else if (printData.startsWith("rC", iPos)){
				if (PIONEER_strLogging.equals("file")){
					out.println("[" + PutDateTime()+ "]" +
							"[BasePrinterService] jpos.JposConst : Alternate color is not supported.");
					out.flush();
				}// end if
				throw new JposException(106, "Alternate color not supported.");
			}else if (printData.startsWith("sC", iPos)){
				if (PIONEER_strLogging.equals("file")){
					out.println("[" + PutDateTime()+ "]" +
							"[BasePrinterService] jpos.JposConst : Shadow is not supported.");
					out.flush();
				}// end if
				throw new JposException(106, "shadow is not supported.");
			}else if (printData.startsWith("C", iPos)){//check whether font size is valid
				// Accepts sizes 1 through 4, so a missing number (-1) or 0 throws.
				if ((iLenLimit < 1) || (iLenLimit > 4)){
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Fontsize is not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "fontsize is not supported.");
				}// end if
				ESC_Length = ESC_Length + 1;
			}else if (printData.startsWith("hC", iPos)){//check whether horizontal scaling is valid
				// Horizontal and vertical scaling both accept 0 through 7, and the rejected value
				// is placed in the message.
				if ((iLenLimit < 0) || (iLenLimit > 7)){
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst :Horizontal scaling value " +
								iLenLimit + " not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "Horizontal scaling value "
							+ iLenLimit + " not supported.");
				}// end if
				ESC_Length = ESC_Length + 2;
			}else if (printData.startsWith("vC", iPos)){//check whether vertical scaling is valid
				if ((iLenLimit < 0) || (iLenLimit > 7)){
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst :Vertical scaling value " +
								iLenLimit + " not supported.");
						out.flush();
					}// end if
					throw new JposException(106, "Vertical scaling value "
							+ iLenLimit + " not supported.");
				}// end if
				ESC_Length = ESC_Length + 2;
			}else if (printData.startsWith("fC", iPos)){
				if (PIONEER_strLogging.equals("file")){
					out.println("[" + PutDateTime()+ "]" +
							"[BasePrinterService] jpos.JposConst :Full color is not supported.");
					out.flush();
				}// end if
				throw new JposException(106, "Full color is not supported.");
			}else {
				if (PIONEER_strLogging.equals("file")){
					out.println("[" + PutDateTime()+ "]" +
							"[BasePrinterService] jpos.JposConst :Escape sequence is not supported.");
					out.flush();
				}
				throw new JposException(106, "Escape sequence is not supported.");
			}
		}
		// Accepted E, fT, uC, C, hC and vC codes leave resultCode as it came in; only P, fP, sP, B
		// and a non-zero lF reset it.
		arrOut[0] = ESC_Length;
		return resultCode;
	}


	/**
	 * get deviceEnable property
	 */
	@Override
	public boolean getDeviceEnabled() throws JposException 
	{
		// Requires open and claim, unlike the capability getters, which only require the service
		// to be opened.
		checkOpenClaim();
		return PIONEER_bDeviceEnabled;
	}


	/**
	 * set deviceEnable property
	 */
	@Override
	public synchronized void setDeviceEnabled(boolean bEnable) throws JposException 
	{

		// Runs outside the try below, so open and claim failures reach the caller unchanged.
		checkOpenClaim();
		try{
			// Requesting the current state again throws here, but the handler at the end of this
			// try catches it.
			if (PIONEER_bDeviceEnabled == bEnable){//parameter check
				if (bEnable){
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Control already enabled");
						out.flush();
					}//end if
					throw new JposException(106, "Control already enabled.");
				}else if (! bEnable){
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Control already enabled");
						out.flush();
					}// end if
					throw new JposException(106, "Control already disabled.");
				}// end if
			} else {//the parameter differs from the previous value
				// Closes the event gate for the whole state change; it is reopened just before
				// notifyJposEvent below.
				PIONEER_bFireEvent = false;
				if (bEnable){//enabling
					// Chk_ValidPI runs first, then the state field decides whether the enabled
					// flag is set; disabling sets the flag with no check.
					Chk_ValidPI("ENABLE");
					if ( state ){
						PIONEER_bDeviceEnabled = bEnable;
					}else{
						if (PIONEER_strLogging.equals("file")){
							out.println("[" + PutDateTime()+ "]" +
									"[BasePrinterService] jpos.JposConst :" +
									"The physical device is not enabled");
							out.flush();
						}// end if
						throw new JposException(105, "The physical device is not Enabled");
					}// end if
				}else {//disable
					PIONEER_bDeviceEnabled = bEnable;
				}// end if
				if (bEnable){
					// Power state is computed only for port types 0 and 2 with power notification
					// 1. A true line status 4 wins; otherwise PIONEER_iCapPowerReporting picks the
					// value, and with capability 2 PIONEER_bPowerOn does. Any other capability
					// keeps the initial value.
					if ((PIONEER_iPortType == 0) ||
							(PIONEER_iPortType == 2)){//check power reporting property
						if (PIONEER_iPowerNotify == 1){
							int iTmpStatus = 2001;
							PIONEER_iPowerState = 2001;
							try{
								if (PIONEER_BaseCommPort.getLineStatus(4)){
									PIONEER_iPowerState = 2001;
									iTmpStatus=2001;
								}else if (PIONEER_iCapPowerReporting == 1){
									PIONEER_iPowerState = 2004;
									iTmpStatus=2004;
								}else if (PIONEER_iCapPowerReporting == 2){
									if (PIONEER_bPowerOn){
										PIONEER_iPowerState = 2003;
										iTmpStatus=2003;
									}else{
										PIONEER_iPowerState = 2002;
										iTmpStatus=2002;
									}// end if
								}// end if
							}catch(Exception e){
								if (PIONEER_strLogging.equals("file")){
									out.println("[" + PutDateTime()+ "]" +
											"[BasePrinterService] " + e.getMessage());
									out.flush();
								}// end if
								// A failed line status read resets the power state to 2000, the
								// value also used on disable, while iTmpStatus keeps its last
								// value.
								PIONEER_iPowerState=2000;
							}// end try-catch
							new StatusUpdateEvent(PIONEER_EventSource,iTmpStatus);
						}
					}// end if
				}else{//disabling
					// Disabling resets the power state to 2000 whatever the port type.
					PIONEER_iPowerState = 2000;
				}// end if
				PIONEER_bFireEvent = true;
				notifyJposEvent();
				if (bEnable ){//open device (for receiving sensor status)
					// Set false and then at once true inside the try, so it is true whenever the
					// writes below run.
					Intializeenable=false;
					boolean fRet = true;
					try{
						Intializeenable=true;
						// Sends the reset, sensor and enable-transmission commands in this order;
						// a CommControlException from any of them marks the open as failed.
						byte[] valus = printerCommands.getPrinterResetCommand();
						PIONEER_BaseCommPort.writeData(this, valus, 1);
						valus = printerCommands.getPrinterSensorCommand();
						PIONEER_BaseCommPort.writeData(this, valus, 1);
						valus = printerCommands.getEnableTransmissionStatus();
						PIONEER_BaseCommPort.writeData(this, valus, 1);
						if ((PIONEER_iPortType == 0) ||
								(PIONEER_iPortType == 2)){
							// For port types 0 and 2 the device counts as absent when line
							// statuses 1 and 2 are both false; otherwise one more fixed command is
							// written.
							if (!(PIONEER_BaseCommPort.getLineStatus(1)) &&
									!(PIONEER_BaseCommPort.getLineStatus(2))){
								fRet = false;
							}else{
								PIONEER_BaseCommPort.writeData(this, new byte[]{0x1D, (byte)0xE0, 0x0F}, 1);
							}// end if
						}// end if
					}catch(CommControlException e){
						fRet = false;
					}
					if (fRet==false){//failed to open device
						if (PIONEER_strLogging.equals("file")){
							out.println("[" + PutDateTime()+ "]" +
									"[BasePrinterService] jpos.JposConst : " +
									"The physical device is not connected to the system or is not powered on");
							out.flush();
						}// end if
						throw new JposException(107,
								"The physical device is not connected to the system or is not powered on");
					}// end if
				}// end if
			}// end if
		}catch(Exception e1){
			// Every exception from the block above lands here, including the JposExceptions for a
			// repeated state, a false state field and an absent device; each is printed and
			// logged, and the method goes on instead of rethrowing.
			e1.printStackTrace();
			if (PIONEER_strLogging.equals("file")){
				out.println("[" + PutDateTime()+ "]" +
						"[BasePrinterService] Exception :" + e1.getMessage());
				out.flush();
			}// end if
		}

		// These two writes run on every call that passes the open-claim check, whether enabling,
		// disabling or after a caught failure; their errors are discarded.
		try{
			byte[] libyInit = {27, '2'};//set line spacing
			PIONEER_BaseCommPort.writeData(this, libyInit, 1);
		}catch (Exception e){}

		try{
			byte[] libyInit = {29, 'P', (byte)180, (byte)'h'};// Horizontal and vertical motion unit
			PIONEER_BaseCommPort.writeData(this, libyInit, 1);
		}catch (Exception e){}
	}


	/**
	 * set FreezeEvents property
	 */
	@Override
	public synchronized void setFreezeEvents(boolean freezeEvents) throws JposException 
	{
		// Needs only an opened service; notifyJposEvent runs only when the value actually changes,
		// so repeating the current value does nothing.
		checkOpened();
		if (PIONEER_bFreezeEvents != freezeEvents){
			PIONEER_bFreezeEvents = freezeEvents;
			this.notifyJposEvent();
		}// end if
	}

	/**
	 * get property OutputID.
	 */
	@Override
	public int getOutputID() throws JposException
	{
		checkOpened();
		// This and each getter below check only that the service is opened and return the stored
		// field without contacting the device.
		return PIONEER_iOutputID;
	}


	/**
	 * get property CapCharacterSet.
	 */
	@Override
	public int getCapCharacterSet() throws JposException 
	{
		checkOpened(); 
		return PIONEER_iCapCharacterSet; 
	}


	/**
	 * get property CapConcurrentJrnRec.
	 */
	@Override
	public boolean getCapConcurrentJrnRec() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapConcurrentJrnRec;
	}


	/**
	 * get property CapConcurrentJrnSlp.
	 */
	@Override
	public boolean getCapConcurrentJrnSlp() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapConcurrentJrnSlp;
	}


	/**
	 * get property CapConcurrentRecSlp.
	 */
	@Override
	public boolean getCapConcurrentRecSlp() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapConcurrentRecSlp;
	}


	/**
	 * get property CapCoverSensor.
	 */
	@Override
	public boolean getCapCoverSensor() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapCoverSensor;
	}


	/**
	 * get property CapMapCharacterSet.
	 */
	@Override
	public boolean getCapMapCharacterSet() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapMapCharacterSet;
	}


	/**
	 * get property CapTransaction.
	 */
	@Override
	public boolean getCapTransaction() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapTransaction;
	}


	/**
	 * get property CapJrnPresent.
	 */
	@Override
	public boolean getCapJrnPresent() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapJrnPresent;
	}


	/**
	 * get property CapJrn2Color.
	 */
	@Override
	public boolean getCapJrn2Color() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapJrn2Color;
	}


	/**
	 * get property CapJrnBold.
	 */
	@Override
	public boolean getCapJrnBold() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapJrnBold;
	}


	/**
	 * get property CapJrnCartridgeSensor.
	 */
	@Override
	public int getCapJrnCartridgeSensor() throws JposException 
	{
		checkOpened();
		return PIONEER_iCapJrnCartridgeSensor;
	}


	/**
	 * get property CapJrnColor.
	 */
	@Override
	public int getCapJrnColor() throws JposException 
	{
		checkOpened();
		// Returned as an int and stays 0 unless other code assigns the field.
		return PIONEER_iCapJrnColor;
	}


	/**
	 * get property CapJrnDhigh.
	 */
	@Override
	public boolean getCapJrnDhigh() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapJrnDhigh;
	}


	/**
	 * get property CapJrnDwide.
	 */
	@Override
	public boolean getCapJrnDwide() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapJrnDwide;
	}


	/**
	 * get property CapJrnDwideDhigh.
	 */
	@Override
	public boolean getCapJrnDwideDhigh() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapJrnDwideDhigh;
	}


	/**
	 * get property CapJrnEmptySensor.
	 */
	@Override
	public boolean getCapJrnEmptySensor() throws JposException 
	{
		checkOpened();
		return PIONEER_bCapJrnEmptySensor;
	}


	/**
	 * get property CapJrnItalic.
	 */
	@Override
	public boolean getCapJrnItalic() throws JposException 
	{
		checkOpened();
		// Like the other boolean capabilities, this stays false unless other code assigns the
		// field.
		return PIONEER_bCapJrnItalic;
	}
}
