/*
 * Implements the receipt-printer property accessors of a JavaPOS POS printer service on top of
 * CommonService, and rejects every journal and slip accessor shown here with E_ILLEGAL. Each
 * public accessor first runs one of the inherited state checks (opened; opened and claimed; or
 * opened, claimed and enabled). For receipt properties it then checks the receipt-present flag
 * before touching state. Values live in protected fields that subclasses can reach.
 * setRecLineSpacing is the one method here that sends commands, writing byte arrays through the
 * inherited comm port or, while transaction printing is on, appending them to the transactionPrint
 * queue. Line spacing and line width pass through changeDotMode and changeMapMode with the
 * resolution held by the shared CurrentPrinterSetting object, and errors are logged to the
 * inherited out stream only when the logging mode is "file".
 */
package jpos.services;
import java.util.Vector;
import jpos.JposConst;
import jpos.JposException;
import jpos.PortComm.events.DataUpdateListener;
import jpos.PortComm.events.InputErrorListener;
import jpos.PortComm.events.LineStatusListener;
import jpos.PortComm.events.OutputEmptyListener;
import jpos.PortComm.events.OutputErrorListener;
import jpos.PortComm.events.PowerStatusListener;

/**
 * Abstract base that declares the comm port listener interfaces (line status, power, output empty,
 * output error, data update, input error), so an instance can be registered for port events.
 */
public abstract class BasePrinterService extends CommonService implements POSPrinterService113, LineStatusListener, PowerStatusListener, OutputEmptyListener, OutputErrorListener, DataUpdateListener, InputErrorListener {

	protected boolean PIONEER_bCapRecPresent = false; // Indicates whether the receipt printer is present
	protected boolean PIONEER_bCapRecLeft90 = false; // Prints sideways printing to the left (characters are rotated 90 degrees counterclockwise). 
	protected boolean PIONEER_bCapRecRight90 = false;  // Prints sideways printing to the right (characters are rotated 90 degrees clockwise).
	/**
	 * Compared against JPOS_PN_DISABLED by getRecCurrentCartridge; while it equals that value,
	 * reading the current cartridge is refused with E_ILLEGAL.
	 */
	protected int PIONEER_iCartridgeNotify = 0;
	/**
	 * Starts at 5. setRecLineSpacing overwrites it with the converted value before sending, and
	 * getRecSidewaysMaxLines compares it with the character height.
	 */
	protected int PIONEER_iLineSpacing = 5; // Indicates the current spacing (leading) between print lines in dots. 
	/**
	 * Changed only by setRecLetterQuality and returned as-is by getRecLetterQuality.
	 */
	protected boolean PIONEER_bLetterQuality = false;
	/**
	 * Kept in the printer's own units. getRecLineWidth converts it with changeMapMode and the
	 * horizontal DPI on every read, so callers never receive the raw value.
	 */
	protected int PIONEER_iRecLineWidth = 0;
	/**
	 * Cached paper states returned by getRecEmpty and getRecNearEnd; those getters do not query
	 * the device.
	 */
	protected boolean PIONEER_bRecEmpty = false;
	protected boolean PIONEER_bRecNearEnd = false;
	/**
	 * Set by setRecLinesToPaperCut without validation. reclinetopapercut raises anything under 5
	 * to 5, while getRecLinesToPaperCut returns it unchanged.
	 */
	protected int PIONEER_iRecLinesToPaperCut = 0;
	protected int PIONEER_iRecCurrentCartridge = 0;
	/**
	 * null until assigned; both rotation-list getters return their field as-is, so a caller can
	 * receive null.
	 */
	protected String PIONEER_strRecBarCodeRotationList = null;
	protected String PIONEER_strRecBitmapRotationList = null;
	protected int PIONEER_iRecCartridgeState = 0;
	/**
	 * Shared settings object that setRecLineSpacing, getRecLineWidth and getRecSidewaysMaxLines
	 * dereference, so it must be assigned before those calls.
	 */
	protected CurrentPrinterSetting PIONEER_CurrentPrinterSetting;
	/**
	 * Holds byte[] commands. Whenever bTransactionPrint is true, setRecLineSpacing appends its
	 * spacing command here instead of writing it, so queued commands keep the order of the calls
	 * that made them.
	 */
	protected Vector transactionPrint = new Vector();            // 複数プリントジョブ処理用
	/**
	 * Switch for the queue above; when false, spacing commands go straight to the port.
	 */
	protected boolean bTransactionPrint = false;                                                      // 複数プリントジョブ処理用
    
	/**
	 * Sets the line space.
	 * 
	 * @param LineSpace
	 *            receipt printer line spaces
	 * @exception JposException
	 *                E_ILLEGAL if no receipt printer is present or the value is negative;
	 *                E_FAILURE if the line spacing command cannot be sent.
	 */
	@Override
	public synchronized void setRecLineSpacing(int LineSpace) throws JposException {
    	// Only the fixed prefix uses this array. Each spacing branch allocates its own, so an
    	// array already added to transactionPrint is not changed by a later call.
    	byte[] command = new byte[4];


		// Runs before the capability and range checks, so any state exception it raises comes
		// first.
		checkOpenClaimEnable();

		// Verify that the printer has this capability.
		if (!PIONEER_bCapRecPresent) {
            // The log line is written and flushed only when the logging mode is "file", and its
            // text matches the exception message thrown next.
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");		// Check for negative value by mistake.
		}

		// Only negative input is rejected here. Zero passes, and whatever changeDotMode makes of
		// it decides which spacing command is sent below.
		if (LineSpace < 0) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}

		// The field is updated before anything is sent. If a send below fails with E_FAILURE, the
		// field keeps the new value while the settings object's line space stays as it was.
		PIONEER_iLineSpacing = changeDotMode(LineSpace, PIONEER_CurrentPrinterSetting.getVDPI());


		// This fixed four-byte command goes straight to the port even in transaction mode, so it
		// reaches the device ahead of any queued spacing command.
		command[0] = 0x1d;
		command[1] = 0x50;
		command[2] = (byte) 0xb4;
		command[3] = 0x68;
		try {
		    PIONEER_BaseCommPort.writeData(this,command,1);
		}
		catch (Exception e) {
		    // Failures of this command are ignored.
		}

		// 行間隔を  Line Spaceコマンドで
		if ( PIONEER_iLineSpacing > 0 && PIONEER_iLineSpacing <= 255 ) {
		    // Values 1 through 255 fit the single operand byte, and the cast keeps the low eight
		    // bits: 200 is stored as the signed byte -56, bit pattern 0xC8, which the port
		    // receives as 200.
		    command = new byte[3];
		    command[0] = 0x1b;
		command[1] = 0x33;
		    command[2] = (byte) PIONEER_iLineSpacing;

		    try {
		        // In transaction mode the array is only queued, so E_FAILURE in practice comes
		        // from a direct writeData call.
		        if (bTransactionPrint) {
		            transactionPrint.add(command);
		        } else {
		            PIONEER_BaseCommPort.writeData(this, command,1);
		        }
		    } catch (Exception e) {
		        // The stack trace goes to standard error whatever the logging mode; the file log
		        // below is separate.
		        e.printStackTrace();

		        if (PIONEER_strLogging.equals("file")) {
		            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :The device can not perform the requested operation");
		            out.flush();
		        }
		        // Any exception from writeData is replaced by E_FAILURE, so the caller always sees
		        // a JposException rather than the underlying type.
		        throw new JposException(JposConst.JPOS_E_FAILURE,
		                "The device can not perform the requested operation");
		    }

		}
		else {
		    // Reached for any converted value outside 1 to 255, for example 300. This two-byte
		    // command has no operand, so the converted amount itself is not sent.
		    command = new byte[2];
            command[0] = 0x1b;
            command[1] = 0x32;

            try {
                if (bTransactionPrint) {
                    transactionPrint.add(command);
                } else {
                    PIONEER_BaseCommPort.writeData(this, command,1);
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (PIONEER_strLogging.equals("file")) {
                    out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :The device can not perform the requested operation");
                    out.flush();
                }
                throw new JposException(JposConst.JPOS_E_FAILURE,
                        "The device can not perform the requested operation");
            }
		}
		
		// Reached only when the spacing command was queued or written without error. It stores the
		// field even after the two-byte branch, so 300 is recorded as 300.
		PIONEER_CurrentPrinterSetting.setLineSpace(PIONEER_iLineSpacing);
	}

	/**
	 * Gets the line width.
	 * 
	 * @return Returns the receipt printer's line width.
	 * @exception JposException
	 *                E_ILLEGAL if no receipt printer is present.
	 */
	@Override
	public int getRecLineWidth() throws JposException {
		// Same order as the other receipt getters: state check, then receipt presence, then the
		// value.
		checkOpenClaimEnable();

		// Verify that the printer has this capability.
		if (!PIONEER_bCapRecPresent) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}
		// Converts the stored width with the horizontal DPI of the current setting on each call;
		// no converted copy is cached, so a change of DPI shows on the next read.
		return changeMapMode(PIONEER_iRecLineWidth, PIONEER_CurrentPrinterSetting.getHDPI());
	}

	/**
	 * Gets the letter quality.
	 * 
	 * @return Returns whether the printer is currently printing in letter
	 *         quality.
	 * @exception JposException
	 *                E_ILLEGAL if no receipt printer is present.
	 */
	@Override
	public boolean getRecLetterQuality() throws JposException {
		checkOpenClaimEnable();

		// Verify that the printer has this capability.
		if (!PIONEER_bCapRecPresent) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}

		return PIONEER_bLetterQuality;
	}

	/**
	 * Sets the letter quality.
	 * 
	 * @param LetterQuality
	 *            receipt printer letter quality
	 * @exception JposException
	 *                E_ILLEGAL if no receipt printer is present.
	 */
	@Override
	public synchronized void setRecLetterQuality(boolean LetterQuality) throws JposException {
		checkOpenClaimEnable();															

		// Verify that the printer has this capability.
		if (!PIONEER_bCapRecPresent) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}
		// The flag is stored before the command bytes are chosen, so getRecLetterQuality reports
		// the new value as soon as this returns.
		PIONEER_bLetterQuality = LetterQuality;
		// The command is built but not sent from here.
		byte[] command;
		// true selects the last byte 0x00 and false selects 0x01; the two branches differ only in
		// that byte.
		if (PIONEER_bLetterQuality ) {
			command = new byte[3];
			command[0] = 0x1d;
			command[1] = (byte) 0xf0;
			command[2] = 0x00;
		}
		else {
			command = new byte[3];
			command[0] = 0x1d;
			command[1] = (byte) 0xf0;
			command[2] = 0x01;
		}
	}

	/**
	 * Gets the receipt paper empty.
	 * 
	 * @return Returns whether the printer is out of receipt paper.
	 * @exception JposException
	 *                E_ILLEGAL if no receipt printer is present.
	 */
	@Override
	public boolean getRecEmpty() throws JposException {
		checkOpenClaimEnable();

		// Verify that the printer has this capability.
		if (!PIONEER_bCapRecPresent) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}
		// Returns the cached flag without reading status from the device.
		return PIONEER_bRecEmpty;
	}

	/**
	 * Gets the receipt paper near end.
	 * 
	 * @return Returns whether the printer is near to being out of receipt paper
	 * @exception JposException
	 *                E_ILLEGAL if no receipt printer is present.
	 */
	@Override
	public boolean getRecNearEnd() throws JposException {
		checkOpenClaimEnable();

		// Verify that the printer has this capability.
		if (!PIONEER_bCapRecPresent) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}
		return PIONEER_bRecNearEnd;
	}

	/**
	 * Gets the maximum string length for sideways printing.
	 * 
	 * @return Always returns 0.
	 * @exception JposException
	 *                E_ILLEGAL if no receipt printer is present.
	 */
	@Override
	public int getRecSidewaysMaxChars() throws JposException {
		checkOpenClaimEnable();

		// Verify that the printer has this capability.
		if (!PIONEER_bCapRecPresent) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}

        // Returns 0 at once unless both left and right rotation are supported.
        if (!PIONEER_bCapRecLeft90) return 0;
        if (!PIONEER_bCapRecRight90) return 0;

        return 0;

	}
    
	/**
	 * Gets the maximum lines for sideways printing.
	 * 
	 * @return Always returns 0.
	 * @exception JposException
	 *                E_ILLEGAL if no receipt printer is present.
	 */
	@Override
	public int getRecSidewaysMaxLines() throws JposException {
		checkOpenClaimEnable();

		// Verify that the printer has this capability.
		if (!PIONEER_bCapRecPresent) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}

        // Returns 0 at once unless both rotations are supported; only past these checks is the
        // settings object read for the character height.
        if (!PIONEER_bCapRecLeft90) return 0;

        if (!PIONEER_bCapRecRight90) return 0;

        int maxline = 0;
        if (PIONEER_iLineSpacing > PIONEER_CurrentPrinterSetting.getCharHeight())
            maxline = PIONEER_iLineSpacing;
        else
            maxline = PIONEER_CurrentPrinterSetting.getCharHeight();

        return 0;

    }

	/**
	 * Gets the number of lines from the print head to the paper cutter
	 * 
	 * @return Returns the number of lines from the print head to the paper cutter
	 * @exception JposException
	 *                E_ILLEGAL if no receipt printer is present.
	 */
	@Override
	public int getRecLinesToPaperCut() throws JposException {
		checkOpenClaimEnable();

		// Verify that the printer has this capability.
		if (!PIONEER_bCapRecPresent) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}

		// Returns the stored count unchanged, including values below the floor that
		// reclinetopapercut applies.
		return PIONEER_iRecLinesToPaperCut;
	}
	/**
	 * Helper outside the service interface that returns the stored count with a floor of 5 lines:
	 * stored 3 gives 5, stored 8 gives 8, and a negative value gives 5.
	 */
	public int reclinetopapercut() {
		int i = 5; //余分に5行
		if ( PIONEER_iRecLinesToPaperCut < 5 ) return i;
		return PIONEER_iRecLinesToPaperCut;
	}
	
	/**
	 * Sets the number of lines from the print head to the paper cutter
	 * 
	 * @param LinesToPaperCut
	 *            number of lines from the print head to the paper cutter
	 */
	public synchronized void setRecLinesToPaperCut(int LinesToPaperCut)
			throws JposException {
		// Only the state check applies. There is no receipt-present or range check, so any int,
		// negative included, is stored. Unlike its neighbours, this method is not marked
		// @Override.
		checkOpenClaimEnable();

		PIONEER_iRecLinesToPaperCut = LinesToPaperCut;

	}

	/**
	 * Gets the barcode rotation
	 * 
	 * @return Returns a list of all available barcode rotation values
	 * @exception JposException
	 *                E_ILLEGAL if no receipt printer is present.
	 */
	@Override
	public String getRecBarCodeRotationList() throws JposException {
		// Needs only an opened device, not a claimed or enabled one. When no receipt is present it
		// throws without writing the file log, unlike the bitmap list getter.
		checkOpened();

		if (!PIONEER_bCapRecPresent) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}

		return PIONEER_strRecBarCodeRotationList;
	}

	/**
	 * Gets the bitmap rotation
	 * 
	 * @return Returns a list of all available bitmap rotation values
	 * @exception JposException
	 *                E_ILLEGAL if no receipt printer is present.
	 */
	@Override
	public String getRecBitmapRotationList() throws JposException {
		// Like the barcode list, only an opened device is required, so this can be read before
		// claim.
		checkOpened();

		// Verify that the printer has this capability.
		if (!PIONEER_bCapRecPresent) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}

		return PIONEER_strRecBitmapRotationList;
	}

	/**
	 * Gets the cartridge state of the printer
	 * 
	 * @return Returns the cartridge state
	 */
	@Override
	public int getRecCartridgeState() throws JposException {
		// Needs open and claim but not enable, and makes no receipt-present check, so it returns
		// the stored state even without a receipt.
		checkOpenClaim();

		return PIONEER_iRecCartridgeState;
	}

	/**
	 * Gets the cartridge currently in the cartridge reader
	 * 
	 * @return Returns the cartridge currently in the cartridge reader
	 * @exception JposException
	 *                E_ILLEGAL if cartridge notification is disabled.
	 */
	@Override
	public int getRecCurrentCartridge() throws JposException {
		// Gated on the cartridge-notify setting below rather than on receipt presence.
		checkOpenClaimEnable();

		// Verify that the printer can report cartridge notification.
		if (PIONEER_iCartridgeNotify == JposConst.JPOS_PN_DISABLED) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}

		return PIONEER_iRecCurrentCartridge;
	}

	/**
	 * Sets the cartridge currently in the cartridge reader
	 * 
	 * @param RecCurrentCartridge
	 *            Cartridge currently in the cartridge reader
	 * @exception JposException
	 *                E_ILLEGAL always; setting the cartridge is not supported.
	 */
	@Override
	public synchronized void setRecCurrentCartridge(int RecCurrentCartridge)
			throws JposException {
		// The state check still runs first, so any exception it raises replaces the unconditional
		// E_ILLEGAL below.
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Gets the journal line chars
	 * 
	 * @return Returns the journal line chars
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public int getJrnLineChars() throws JposException {
		// Journal accessors share one pattern: state check, optional file log, then E_ILLEGAL. No
		// journal value is ever returned or stored.
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Sets the journal line chars
	 * 
	 * @param JrnLineChars
	 *            journal line chars
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public synchronized void setJrnLineChars(int JrnLineChars)
			throws JposException {
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Gets the journal line chars list
	 * 
	 * @return Returns the journal line chars list
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public String getJrnLineCharsList() throws JposException {
		// Uses checkOpened only, so an opened but unclaimed device already gets E_ILLEGAL here.
		checkOpened();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Gets the journal line height
	 * 
	 * @return Returns the journal line height
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public int getJrnLineHeight() throws JposException {
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Sets the journal line height
	 * 
	 * @param JrnLineHeight
	 *            journal line height
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public synchronized void setJrnLineHeight(int JrnLineHeight)
			throws JposException {
		checkOpenClaimEnable();        
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Gets the journal line spacing
	 * 
	 * @return Returns the journal line space
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public int getJrnLineSpacing() throws JposException {
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Sets the journal line spacing
	 * 
	 * @param JrnLineSpacing
	 *            journal line spaces
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public synchronized void setJrnLineSpacing(int JrnLineSpacing)
			throws JposException {
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Gets the journal line width
	 * 
	 * @return Returns the journal line width
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public int getJrnLineWidth() throws JposException {
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Gets the journal letter quality
	 * 
	 * @return Returns whether the printer is currently printing in letter quality
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public boolean getJrnLetterQuality() throws JposException {
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Sets the journal letter quality
	 * 
	 * @param JrnLetterQuality
	 *            journal letter quality
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public synchronized void setJrnLetterQuality(boolean JrnLetterQuality)
			throws JposException {
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Gets the journal paper empty
	 * 
	 * @return Returns whether the printer is out of paper
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public boolean getJrnEmpty() throws JposException {
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Gets the journal paper near end
	 * 
	 * @return Returns the whether the printer is near to being out of paper
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public boolean getJrnNearEnd() throws JposException {
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Gets the journal cartridge state
	 * 
	 * @return Returns the cartridge state
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public int getJrnCartridgeState() throws JposException {
		// Uses checkOpenClaim like getRecCartridgeState, so enable is not required before the
		// E_ILLEGAL.
		checkOpenClaim();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");

	}

	/**
	 * Gets the journal cartridge currently in the cartridge reader
	 * 
	 * @return Returns the cartridge currently in the cartridge reader
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public int getJrnCurrentCartridge() throws JposException {
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Sets the journal cartridge currently in the cartridge reader
	 * 
	 * @param JrnCurrentCartridge
	 *            cartridge currently in the cartridge reader
	 * @exception JposException
	 *                E_ILLEGAL always; the journal station is not supported.
	 */
	@Override
	public synchronized void setJrnCurrentCartridge(int JrnCurrentCartridge)
			throws JposException {
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	/**
	 * Gets the slip line chars number
	 * 
	 * @return Returns the slip line chars number
	 * @exception JposException
	 *                E_ILLEGAL always; the slip station is not supported.
	 */
	@Override
	public int getSlpLineChars() throws JposException {
		// The slip station is rejected in the same way as the journal: state check, optional file
		// log, then E_ILLEGAL.
		checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

}
