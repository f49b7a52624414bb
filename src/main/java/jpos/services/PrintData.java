/*
 * Turns a text string with embedded escape sequences into the byte stream for the printer, taking
 * every device command from the IPrinterEquivalentCommands object given to the constructor.
 * setProperties must run before create, because create reads the code page, rotate mode and
 * CurrentPrinterSetting object that it stores. create first appends rotate, fixed setup,
 * restore-default and code-page commands plus any pending page-mode settings. It then walks the
 * text character by character, passing each escape sequence to checkESC and copying other
 * characters as bytes. The cursor count, alignment and the two scale fields carry state between
 * checkESC, getRestoreDefaultCommand and create, and the output buffer is made once in the
 * constructor and only appended to by create.
 */
package jpos.services;

import java.nio.charset.Charset;

import jpos.JposConst;
import jpos.JposException;

public class PrintData {
	
	BasePrinterService bs;
	
    // Begin PIONEER implementation
	PIONEER_PrintDataByteArray PIONEER_Data = null;
	protected int PIONEER_iCodePage;
	/** Java character sets of the printer code pages that setCharacterSet selects, by number. */
	static final String[] CODE_PAGE_CHARSETS = { "Cp437", null, "Cp850", "Cp860", "Cp863", "Cp865", null, null,
			null, null, null, null, null, null, null, null, "Cp1252", "Cp866", "Cp852", "Cp858" };
	protected int PIONEER_iMapMode;
	protected int PIONEER_iRecLinesToPaperCut;
	protected int PIONEER_iRotateMode;
	protected IPrinterEquivalentCommands printerCommands = null;
	protected CurrentPrinterSetting PIONEER_CurrentPrinterSetting = null;
	protected boolean PIONEER_NowRotate180 = false;
	protected int PIONEER_iLineToPaperCut = 0;
	/**
	 * When true a converted carriage return is sent as CR; when false create sends LF instead, and
	 * the align commands skip their leading CR.
	 */
	protected boolean PIONEER_bCanCR = false;
	/**
	 * Number of characters copied onto the current print line since the last line break; 0 means
	 * the line is empty, which decides whether CR, cut, N and bitmap handling first end the line.
	 */
	protected int PIONEER_iCursor = 0;
	/**
	 * Set when a cut command arrives with nothing on the current line; create clears it at the
	 * start of each call.
	 */
	protected boolean PIONEER_bNeedFeed = false;
	protected boolean PIONEER_bWordChar = false;
	/**
	 * 0 left, 1 center, 2 right, as set by lA, cA and rA; N checks it to decide whether a partly
	 * filled line is ended first.
	 */
	protected int PIONEER_iAlignment = 0;
	/**
	 * Last horizontal and vertical scale factors sent; hC and vC each resend the other stored
	 * factor so changing one axis keeps the other, and getRestoreDefaultCommand sets both back to
	 * 0.
	 */
	protected int hScale=0;
	protected int vScale=0;
	int thickness1=1;
	int thickness2=2;
    // End PIONEER implementation

	public PrintData () {
		
	}
	
	/**
	 * Stores the command source and creates the byte buffer that create appends to; the
	 * no-argument constructor leaves both null.
	 */
	public PrintData (IPrinterEquivalentCommands argPrinterCommand) {
		printerCommands = argPrinterCommand;
		PIONEER_Data = new PIONEER_PrintDataByteArray();
	}
	
    /**
     * Stores the code page, map mode, rotate mode and the shared printer setting object that
     * create, checkESC and changeDotMode read.
     */
    public void setProperties(int argPIONEER_iCodePage, int argPIONEER_iMapMode, int argPIONEER_iRecLinesToPaperCut, int argPIONEER_iRotateMode, CurrentPrinterSetting ArgPrinterSetting) {
    	PIONEER_iCodePage = argPIONEER_iCodePage;
    	PIONEER_iMapMode = argPIONEER_iMapMode;
    	PIONEER_iRecLinesToPaperCut = argPIONEER_iRecLinesToPaperCut;
    	PIONEER_iRotateMode = argPIONEER_iRotateMode;
    	PIONEER_CurrentPrinterSetting = ArgPrinterSetting;
    	
	}


	/**
	 * Returns the whole buffer after appending the preamble and the translated text; the buffer is
	 * not cleared here, so bytes from earlier calls on the same instance come first.
	 */
	public byte[] create(String text) throws JposException{
    	
    	String work = text;  // store and work with the parameter text
    	int length;          // length of work
    	
    	int workStart = -1;
    	
        // Begin PIONEER implementation
    	boolean PIONEER_compat = true;
    	
       	// Only these per-call flags are reset here; the cursor count is left as the previous call
       	// ended it.
       	PIONEER_bWordChar = false;  // flag to see if we're working with a widechar
    	PIONEER_bNeedFeed = false;  // flag that needs paper to feed before printing this string
    	PIONEER_iAlignment = 0;  //Alignment mode
        // End PIONEER implementation
                
        // Begin PIONEER implementation
        PIONEER_Data.append(printerCommands.getRotateCommand(PIONEER_iRotateMode));
    	PIONEER_Data.append(new byte[] {0x1d, 0x50, (byte)0xB4, 0x68});

        // Restoring defaults also zeroes hScale and vScale, so scale commands in this text start
        // from 0.
        PIONEER_Data.append(getRestoreDefaultCommand());

        PIONEER_Data.append(getPageCodeSelectionCommand());
        // set whatever area, dir and positions are flagged for the page mode area
        if (PIONEER_CurrentPrinterSetting.getPageModePrint()) {
        	// Each pending page-mode setting is sent once and its flag cleared, so it goes out
        	// only with the next string created after it was set.
        	if (PIONEER_CurrentPrinterSetting.getpagearea()){
        		PIONEER_Data.append(printerCommands.getSelectPageModeArea(
        				PIONEER_CurrentPrinterSetting.getx1PIONEER_PageModePrintArea(),
        				PIONEER_CurrentPrinterSetting.gety1PIONEER_PageModePrintArea(),
        				PIONEER_CurrentPrinterSetting.getx2PIONEER_PageModePrintArea(),
        				PIONEER_CurrentPrinterSetting.gety2PIONEER_PageModePrintArea()));
        		PIONEER_CurrentPrinterSetting.setpagearea(false);
        	}
        	if (PIONEER_CurrentPrinterSetting.getpagedir()){
        		PIONEER_Data.append(printerCommands.getPrintDirectionPageMode(PIONEER_CurrentPrinterSetting.getPIONEER_PageModePrintDirection()));
        		PIONEER_CurrentPrinterSetting.setpagedir(false);
        	}
        	if (PIONEER_CurrentPrinterSetting.getpagever()){
        		PIONEER_Data.append(printerCommands.getPageModeVerticalPosition(PIONEER_CurrentPrinterSetting.getPIONEER_PageModeVerticalPosition()));
        		PIONEER_CurrentPrinterSetting.setpagever(false);
        	}
        	if (PIONEER_CurrentPrinterSetting.getpagehor()){
        		PIONEER_Data.append(printerCommands.getPageModeHorizontalPosition(PIONEER_CurrentPrinterSetting.getPIONEER_PageModeHorizontalPosition()));
        		PIONEER_CurrentPrinterSetting.setpagehor(false);
        	}
        	
        }        
        
    	// Text containing this literal marker skips all parsing: only the preamble commands are
    	// returned and the text itself is not printed.
    	if(work.indexOf("ilugod") != -1)
    		return PIONEER_Data.getBytes();
    	else {
            try {
            	// Rewrites every literal four-character ESC| into the ESC control character
            	// followed by '|', so the scan below only looks for the two-character form; for
            	// example "ESC|bC" becomes ESC + "|bC". Both branches perform the same splice.
            	while (work.indexOf("ESC|") != -1) {
            		String PIONEER_ESC_char = "\033|";
              	
            		if (work.indexOf("ESC|") == 0) {
            			work = work.substring(work.indexOf("ESC|") + 4, work.length());
            			work = PIONEER_ESC_char + work;
            		}
            		else {
                    	String part1 = work.substring(0, work.indexOf("ESC|"));
                    	String part2 = work.substring(work.indexOf("ESC|") + 4, work.length());
                    	work = part1 + PIONEER_ESC_char + part2;
            		}
            	}
            }
            catch (Exception e) {
            	// A failure during the rewrite is only printed; the partly rewritten text is still
            	// scanned.
            	System.out.println("exception in printdata: " + e.getMessage()); 
            }
    		length = work.length();
    		for(int k=0; k<length; k++) {
    			char c = work.charAt(k);
    			// A line feed ends the line: the cursor count returns to 0 and a CR directly after
    			// it is consumed, so LF CR yields a single LF.
    			if(c== '\n') {
    				if(workStart != -1) {  // it's time to convert and print the string
    		            // Begin PIONEER implementation
    					PIONEER_Data.append(setData(work, workStart, k));
    					workStart = -1;
    		            // End PIONEER implementation
    				}
                    // Begin PIONEER implementation
    				PIONEER_Data.append("\n");
    				PIONEER_iCursor = 0;
    				if (k<length-1 && work.charAt(k+1) == '\r') k++;
                    // End PIONEER implementation
    			}
    			
    			else if(c== '\r') {  // carriage return
    				if(workStart != -1) {  // it's time to convert and print the string
    		            // Begin PIONEER implementation
    					PIONEER_Data.append(setData(work, workStart, k));
    					workStart = -1;
    		            // End PIONEER implementation
    				}
    				
                    // Begin PIONEER implementation
    				if (PIONEER_iCursor == 0 || (k<length-1 && work.charAt(k+1) == '\n'));
    				else {
    					// Reached only when the line holds characters and the next character is
    					// not LF, since the empty statement above drops the CR otherwise; defaults
    					// are restored after the line break.
    					if (PIONEER_bCanCR){
    						PIONEER_Data.append("\r");
    					}
    					else PIONEER_Data.append("\n");
    					PIONEER_Data.append(getRestoreDefaultCommand());
    					PIONEER_iCursor = 0;
    				}
                    // End PIONEER implementation
    			}
    			
    			else if (work.startsWith("\033|", k)) {
    				if(workStart != -1) {  // it's time to convert and print the string
    		            // Begin PIONEER implementation
    					PIONEER_Data.append(setData(work, workStart, k));
    					workStart = -1;
    		            // End PIONEER implementation
    				} 	    				
                    // Begin PIONEER implementation
    				int[] ppos = new int[1];
	    			// checkESC starts just past ESC and '|' and reports in ppos the offset of the
	    			// sequence's last character from k; the loop's own k++ then steps past it.
	    			// Example: ESC|bC at k=0 gives ppos 3, so scanning resumes at index 4.
	    			PIONEER_Data.append(checkESC(work, k+2, ppos));
	    			k += ppos[0];
                    // End PIONEER implementation
    			}
    			
    			// Begin PIONEER Implementaion
                else {  
    				// Any other character up to 255 is sent as its low 8 bits, e.g. 'A' as 0x41; one
    				// above 255 in the selected code page, e.g. U+0416 as 0x86 in code page 17 (PC866).
    				// Each counts one column.
    				if (c > 255)
    					PIONEER_Data.append(String.valueOf(c).getBytes(Charset.forName(CODE_PAGE_CHARSETS[PIONEER_iCodePage])));
    				else PIONEER_Data.append((byte) c);
    				//set current cursor position
    				PIONEER_iCursor++;
    				// End PIONEER Implementaion
                }
    		}
    		if(workStart != -1) {
                // Begin PIONEER implementation
				PIONEER_Data.append(setData(work, workStart, work.length()));
				workStart = -1;
                // End PIONEER implementation
			}

            // Begin PIONEER implementation
            if (PIONEER_iCursor != 0 ){
            	// Ends an unfinished last line so the next call starts at column 0.
            	PIONEER_Data.append("\n");
            	PIONEER_iCursor = 0;
            }
            // End PIONEER implementation
    	}
    	// Begin PIONEER implementation
        return PIONEER_Data.getBytes();
        // End PIONEER implementation
    }
 
	
	// Checks an escape sequence
	// Get the text and position in the text of the escape sequence
	// Returns with a byte array containing the commands, and with the offset of the last character of the Escape sequence relative to pos pos[0]
    protected byte[] checkESC(String charac, int pos, int pos0[]) throws JposException{
    	
    	// Collects only this sequence's command bytes; create appends them to the shared buffer.
    	PIONEER_PrintDataByteArray bytes1 = new PIONEER_PrintDataByteArray();
    	
    	int num = 0;
    	boolean bNumberExist = false;  // true if the escape sequence starts with a number
    	
    	int i;
    	// Starting at 1 covers the '|' before pos, so an unrecognised code makes create resume
    	// right after '|' and print the rest as text.
    	int offs = 1;  // how much positions from pos need to be checked to recognise escape code
    	
    	boolean PIONEER_Cmd_Com = true;  // if still true, the sequences following a number are checked
    	    	
        // Begin PIONEER implementation
    	if (pos<=charac.length()-1) {
	    	//numerical escape sequence
	    	if (charac.charAt(pos) >= '0' && charac.charAt(pos) <= '9') {
	    		try {
	    			// Reads at most ten digits into num; afterwards pos points at the first
	    			// non-digit and offs covers '|' plus the digits. Example: ESC|3C gives num 3
	    			// and offs 2, and the C branch adds 1 for offs 3.
	    			for (i=pos; i<pos+10 && i<charac.length(); i++) {
	    				char a = charac.charAt(i);
						if (a >= '0' && a <= '9') num = num * 10 + a - '0';
						else break;
	    			}
	    			offs = i - pos + 1; pos = i;
	    			bNumberExist = true;
	 	        }
	    		catch (Throwable exc) {
	    			// On failure only the '|' is consumed and no command is produced.
	    			pos0[0] = 1;
	    	    	return bytes1.getBytes();
	    		}
	    	}
	    	
	    	//tL     top logo
	    	else if (charac.startsWith("tL", pos)) {
	    		// The letter branches in this chain are alternatives to the digit test, so they
	    		// run only when no number precedes the code; logos are refused in page mode with
	    		// error 111.
	    		offs += 2;
	    		if (PIONEER_CurrentPrinterSetting.getPageModePrint()) {
	    			throw new JposException(JposConst.JPOS_E_FAILURE, "The device can not perform the requested operation in page mode");
	    		}

    	    	bytes1.append(printerCommands.getPrintTopLogo());
    	    	PIONEER_Cmd_Com = false;
	    	}
	    	
	    	//bL     bottom logo
	    	else if (charac.startsWith("bL", pos)) {
	    		offs += 2;
	    		if (PIONEER_CurrentPrinterSetting.getPageModePrint()) {
	    			throw new JposException(JposConst.JPOS_E_FAILURE, "The device can not perform the requested operation in page mode");
	    		}
    	    	bytes1.append(printerCommands.getPrintBottonLogoCommand());
    	    	PIONEER_Cmd_Com = false;
	    	}
	    	
	    	//sL     ignored
	    	else if (charac.startsWith("sL", pos)) {
	    		offs += 2;
	    		PIONEER_Cmd_Com = false;
	    	}

	    	//bC     turn on double strike printing
	    	else if (charac.startsWith("bC", pos)) {
	    		offs += 2;
		    	bytes1.append(printerCommands.getBold_DoubleStrikeCommand());
	    		PIONEER_Cmd_Com = false;
	    	}
	    	
	    	//!bC    turn off double strike printing
	    	else if (charac.startsWith("!bC", pos)) {
	    		// This branch leaves PIONEER_Cmd_Com true, so the second chain is still tried at
	    		// the same position.
	    		offs += 3;
		    	bytes1.append(printerCommands.getCancelBold_DoubleStrikeCommand());
	    	}
	    	
	    	//iC     ignored
	    	else if (charac.startsWith("iC", pos)) {
	    		offs += 2;
	    		PIONEER_Cmd_Com = false;
	    	}

	    	//rvC    ignored
	    	else if (charac.startsWith("rvC", pos)) {
	    		offs += 3;
	    		PIONEER_Cmd_Com = false;
	    	}

	    	//tbC    ignored
	    	else if (charac.startsWith("tbC", pos)) {
	    		offs += 3;
	    		PIONEER_Cmd_Com = false;
	    	}

	    	//tpC    ignored
	    	else if (charac.startsWith("tpC", pos)) {
	    		offs += 3;
	    	   	PIONEER_Cmd_Com = false;
	    	}
	    	
	    	//cA	center align
	    	else if (charac.startsWith("cA", pos)) {
	    		offs += 2;
				// A partly filled line is closed with CR before the alignment changes, but only
				// when CR output is enabled.
				if (PIONEER_iCursor != 0 && PIONEER_bCanCR) {
					bytes1.append("\r");
				}
	    		bytes1.append(printerCommands.getCenterAllignCommand());
	    		PIONEER_iAlignment = 1;
				
	    		
	    		PIONEER_Cmd_Com = false;
	    	}
	    	
	    	//rA	right align
	    	else if (charac.startsWith("rA", pos)) {
	    		offs += 2;
				if (PIONEER_iCursor != 0 && PIONEER_bCanCR) {
					bytes1.append("\r");
				}
	    		bytes1.append(printerCommands.getRightAllignCommand());
	    		PIONEER_iAlignment = 2;
				
	    		PIONEER_Cmd_Com = false;
	    	}
	    	
	    	//lA	left align
	    	else if (charac.startsWith("lA", pos)) {
	    		offs += 2;
				if (PIONEER_iCursor != 0 && PIONEER_bCanCR) {
					bytes1.append("\r");
				}
	    		bytes1.append(printerCommands.getLeftAllignCommand());
	    		PIONEER_iAlignment = 0;
	    		PIONEER_Cmd_Com = false;
	    	} 
	    	
	    	//N	left align and restore defaults
	    	else if (charac.startsWith("N", pos)) {
	    		offs += 1;
				// N ends a partly filled line only when alignment is not left and CR output is
				// enabled, then resets to left alignment and restores defaults.
				if (PIONEER_iAlignment != 0) {
					if (PIONEER_iCursor != 0 && PIONEER_bCanCR) {
						bytes1.append("\r");
						bytes1.append(getRestoreDefaultCommand());
						PIONEER_iCursor = 0;
					}
				}
	    		bytes1.append(printerCommands.getLeftAllignCommand());
	    		bytes1.append(getRestoreDefaultCommand());
	    		PIONEER_iAlignment = 0;
	    		PIONEER_Cmd_Com = false;
	    	}
	}
        // End PIONEER implementation
    	
    	if (PIONEER_Cmd_Com == true) {
	    	//stC    ignored
	    	if (charac.startsWith("stC", pos)) {
	    		offs += 3;
	    		// A missing number counts as 1 here and in uC, hC, vC, rF, lF, uF and E; stC and
	    		// !stC only consume their letters.
	    		if (!bNumberExist) num = 1;
	    	}
	    	
	    	//!stC   ignored
	    	else if (charac.startsWith("!stC", pos)) {
	    		offs += 4;
	    	}
	    	
	    	//rC     ignored
	    	else if (charac.startsWith("rC", pos)) {
	    		offs += 2;
	    	}
	    	
	    	//uC     underline printing
	    	else if (charac.startsWith("uC", pos)) {
	    		offs += 2;
		    	if (!bNumberExist) num = 1;
		    	bytes1.append(printerCommands.getUnderlineCommand(num));
		    }
	    	
	    	//!uC    not underline printing
	    	else if (charac.startsWith("!uC", pos)) {
	    		offs += 3;
		    	bytes1.append(printerCommands.getResetUnderlineCommand());
	    	}
	    	
	    	//fT	select font type, only type 1 and 2 are sent
	    	else if (charac.startsWith("fT", pos)) {
	    		// Only numbers 1 and 2 send a font command; any other value, or none, consumes the
	    		// sequence without output.
	    		if(num == 1|num == 2)
	    		{
	    			if (!bNumberExist) {
	    				pos0[0] = 1;
	    				return bytes1.getBytes();
	    			}
	    			bytes1.append(printerCommands.getFontTypefaceSelectionCommand(num));
		    	}
	    		offs+=2;
	    	}
	    	
	    	//sC	ignored
	    	else if (charac.startsWith("sC", pos)) {
	    		offs +=2;
	    	}
	    	
	    	//C	select character size
	    	else if (charac.startsWith("C", pos)) {
	    		offs++;
	    		int height=1;
				int width=1;				
			    // Maps 1 to normal size, 2 to double width, 3 to double height and 4 to both. Any
			    // other value, or no number, returns nothing with offset 1, so create prints the
			    // digits and the C as text: ESC|5C prints "5C".
			    switch(num) {
			    	case 1: {
			    		height=1; width=1; 
			    		break;
			    	}
			    	case 2:	{
			    		height=1; width=2;
			    		break;
			    	}
			    	case 3:	{
			    		height=2; width=1; 
			    		break;
			    	}
			    	case 4:	{
			    		height=2; width=2; 
			    		break;
			    	}
			    	
			    	default:
			    		pos0[0] = 1;
			    		return bytes1.getBytes();
			    }
			    bytes1.append(printerCommands.getWideHeightCommand(width,height));
	    	}
	    	
	    	//hC	select hor. char size
	    	else if (charac.startsWith("hC", pos)) {
	    		offs += 2;
	    		if (!bNumberExist) num = 1;
	    		// Sends the new horizontal factor together with the stored vertical one, then
	    		// remembers it; vC does the reverse.
	    		bytes1.append(printerCommands.getScaleHorizontalVerticalCommand(num,vScale));
	    		hScale=num;
	    	}
	    	
	    	//vC	select vert. char size
	    	else if (charac.startsWith("vC", pos)) {
	    		offs += 2;
	    		if (!bNumberExist) num = 1;
	    		bytes1.append(printerCommands.getScaleHorizontalVerticalCommand(hScale,num));
	    		vScale=num;
	    	}
	    	
	    	
	    	//rF	reverse feed
	    	else if (charac.startsWith("rF", pos)) {
	    		offs += 2;
	    		if (!bNumberExist) num = 1;
	    		bytes1.append(printerCommands.getFeedReverseCommand(num));
	    		PIONEER_iCursor = 0;
	    	}

	    	//lF	line feed
	    	else if (charac.startsWith("lF", pos)) {
	    		offs += 2;
	    		if (!bNumberExist) num = 1;
	    		// Counts above 10000 become 9999, e.g. 20000 is sent as 9999, while 10000 itself
	    		// passes unchanged.
	    		if (num > 10000) num = 9999;
	    		bytes1.append(printerCommands.getMarkFeed(num));	    		
	    		PIONEER_iCursor = 0;
	    	}

	    	//uF	unit line feed
	    	else if (charac.startsWith("uF", pos)) {
	    		offs += 2;
	    		if (!bNumberExist) num = 1;
	    		if (num > 10000) num = 9999;
	    		bytes1.append(printerCommands.getFeedLineCommand(num));
	    		
	    		PIONEER_iCursor = 0;
	    	}
	    	
	    	//P	paper cut
	    	else if (charac.startsWith("P", pos)) {
	    		offs++;
	    		// Both branches act the same: a partly filled line is ended with LF before the
	    		// cut, otherwise PIONEER_bNeedFeed is set. num is passed as read, 0 when no number
	    		// was given.
	    		if (bNumberExist && num != 100) {
			    	if (PIONEER_iCursor != 0) {
			    		bytes1.append("\n");
			    		PIONEER_iCursor = 0;
			    	}
			    	else if (bytes1.length() == 0) PIONEER_bNeedFeed = true;  // flag to see if there are things to be printed to previous page
			    	bytes1.append(printerCommands.getPaperCutCommand(num));
			    }
	    		else {
			    	if (PIONEER_iCursor != 0) {
			    		bytes1.append("\n");
			    		PIONEER_iCursor = 0;
			    	}
			        else if (bytes1.length() == 0) PIONEER_bNeedFeed = true;  // flag to see if there are things to be printed to previous page
			        bytes1.append(printerCommands.getPaperCutCommand(num));
			    }
			}
	    	
	    	//fP	paper cut
	    	else if (charac.startsWith("fP", pos)) {
	    		offs += 2;
	    		// Same handling as P, with two letters consumed.
	    		if (bNumberExist && num != 100) {
			    	if (PIONEER_iCursor != 0) {
			    		bytes1.append("\n");
			    		PIONEER_iCursor = 0;
			    	}
			    	else if (bytes1.length() == 0) PIONEER_bNeedFeed = true;  // flag to see if there are things to be printed to previous page
			    	bytes1.append(printerCommands.getPaperCutCommand(num));
			    }
	    		else {
			    	if (PIONEER_iCursor != 0) {
			    		bytes1.append("\n");
			    		PIONEER_iCursor = 0;
			    	}
			        else if (bytes1.length() == 0) PIONEER_bNeedFeed = true;  // flag to see if there are things to be printed to previous page
			        bytes1.append(printerCommands.getPaperCutCommand(num));
			    }
	    	}
	    	
	    	//sP	ignored
	    	else if (charac.startsWith("sP", pos)) {
	    		offs += 2;
    	    	PIONEER_Cmd_Com = false;
	    	}
	    	

	    	//E		escape d - next d chars are printed
	    	else if (charac.startsWith("E", pos)) {
	    		// num is the count of characters sent raw, default 1, capped at 999 and cut to
	    		// what remains after E. Example: ESC|3Eabcd sends "abc" with offs 6, so create
	    		// resumes at 'd' and prints it as text.
	    		if (!bNumberExist) num = 1;
	    		else if (num > 999) num = 999;
		    	if (charac.length() <= pos + num) num = charac.length() - 1 - pos;	    	    	
	    	    offs += num + 1;
	    	    if (num > 0) {
	    	    	// The copied characters are encoded with the platform default charset.
	    	    	byte[] bytes = charac.substring(pos+1, pos+1+num).getBytes();
			    	bytes1.append(bytes);
	    	    }
	    	}
	    	
	    	//B		print bmp image
	    	else if (charac.startsWith("B", pos)) {
	    		// Bitmaps are refused in page mode with error 111. Otherwise a bitmap stored under
	    		// num in the setting's map is sent on a fresh line and the cursor reset; a num
	    		// with no stored bitmap produces no bytes.
	    		if (PIONEER_CurrentPrinterSetting.getPageModePrint()) {
	    			throw new JposException(JposConst.JPOS_E_FAILURE, "The device can not perform the requested operation in page mode");
	    		} else {
			    		if (num < 1 || num > PIONEER_CurrentPrinterSetting.PIONEER_iTempBmpInfoNum) {
		    					pos0[0] = 1;
			    		}
				    	
				    	offs++;
				    	if (PIONEER_CurrentPrinterSetting.PIONEER_BmpData.containsKey(new Integer(num))) {
				    		if (PIONEER_iCursor != 0) { 
				    			bytes1.append("\n");
				    			
				    		}
				    		PIONEER_PrintDataByteArray bmpByteArray = (PIONEER_PrintDataByteArray) PIONEER_CurrentPrinterSetting.PIONEER_BmpData.get(new Integer(num));
					    	bytes1.append(bmpByteArray.getBytes());
					    	PIONEER_iCursor = 0;
				    	}
	    		  }
	    	}
	    	
	    	//fC	ignored
	    	else if (charac.startsWith("fC", pos)) {
	    		offs += 2;
	    	}
    	}
    	
    	// Offset of the sequence's last character from the ESC, which create adds to its index.
    	pos0[0] = offs;
    	return bytes1.getBytes();
    }
    
    // returns the substring, or an empty string if the indices are invalid
    protected String setData(String charac, int c , int d) {   
    	String data = "";
    	try{
    		data = charac.substring(c, d);
    	} catch (Exception ex){}
    	return data;
    }
    
    /**
     * Converts a length in map-mode units to printer dots, rounding up; code is the number of
     * units per inch (the printer's own dpi for mode 1, then 1440, 1000 and 2540). Example with
     * vdpi 200 in mode 2: data 100 gives (20000 + 1439) / 1440 = 14.
     */
    protected int changeDotMode(int data){
    	int result = data;
    	int code = 0;
    	//check dpi
    	int vdpi = PIONEER_CurrentPrinterSetting.getVDPI();
    	//check code
    	switch(PIONEER_iMapMode){
    	case 1:
    		code = vdpi; break;
    	case 2:
    		code = 1440;break;
    	case 3:
    		code = 1000 ; break;
    	case 4:
    		code = 2540; break;
    	default:
    		break;
    	}
    	//check result, avoid unconverted big result

    	int datalimit = (Integer.MAX_VALUE/(vdpi));

    	// Capping data at Integer.MAX_VALUE / vdpi keeps data * vdpi within int range; the result
    	// is capped at the same limit.
    	if (data > datalimit)
			data = datalimit;

		result = (data* vdpi + (code -1)) / code;
		if (result >= datalimit)
			result = datalimit;
    	return result;
    	
    }
    
	/**
	 * Resets both scale factors, turns reverse video off and reselects the font from the setting's
	 * line-character value; create sends it in the preamble and after each converted CR, and N
	 * sends it too.
	 */
	protected byte[] getRestoreDefaultCommand() throws JposException{
		
		PIONEER_PrintDataByteArray bytes1 = new PIONEER_PrintDataByteArray();
		
        // Begin PIONEER implementation
    	hScale=0;
    	vScale=0;
		bytes1.append(printerCommands.getReverseVideoCommand(0));
		bytes1.append(printerCommands.getFontTypefaceSelectionCommand(PIONEER_CurrentPrinterSetting.getLineChars()));
	    
    	return bytes1.getBytes();
    	// End PIONEER implementation
	}    
	 /**
	  * Wraps the code page command for the value given to setProperties.
	  */
	 protected byte[] getPageCodeSelectionCommand(){
    	
     	PIONEER_PrintDataByteArray bytes1 = new PIONEER_PrintDataByteArray();
    	
         // Begin PIONEER implementation
    	bytes1.append(printerCommands.getPageCodeCommand(PIONEER_iCodePage));		
    	
     	return bytes1.getBytes();
     	// End PIONEER implementation
     }
}
