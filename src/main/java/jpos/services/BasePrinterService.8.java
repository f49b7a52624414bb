/*
 * Builds a base point-of-sale printer service that loads its settings from a jpos.xml entry, talks
 * to a communication port, and turns status bytes from that port into JavaPOS status and error
 * events. Expected start-up order is readJposEntry, then setCommonProperties and the subclass's
 * setSpecificProperties, because the defaults use the port type that readJposEntry resolves. Port
 * callbacks update shared flags: cover open, receipt empty and near end, power state and error
 * level. They queue events through addEventObject only while PIONEER_bFireEvent and
 * PIONEER_bDeviceEnabled are both true. Printing, direct I/O and property setup are left to
 * subclasses.
 */
package jpos.services;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;
import jpos.JposConst;
import jpos.JposException;
import jpos.PortComm.events.DataUpdateEvent;
import jpos.PortComm.events.DataUpdateListener;
import jpos.PortComm.events.InputErrorEvent;
import jpos.PortComm.events.InputErrorListener;
import jpos.PortComm.events.LineStatusEvent;
import jpos.PortComm.events.LineStatusListener;
import jpos.PortComm.events.OutputEmptyEvent;
import jpos.PortComm.events.OutputEmptyListener;
import jpos.PortComm.events.OutputErrorEvent;
import jpos.PortComm.events.OutputErrorListener;
import jpos.PortComm.events.PowerStatusEvent;
import jpos.PortComm.events.PowerStatusListener;
import jpos.events.ErrorEvent;
import jpos.events.StatusUpdateEvent;

/**
 * Registers itself as the listener for every comm-port event kind it implements, so the callbacks
 * below run when the port delivers data, power, line or output notifications.
 */
public abstract class BasePrinterService extends CommonService implements POSPrinterService113, LineStatusListener, PowerStatusListener, OutputEmptyListener, OutputErrorListener, DataUpdateListener, InputErrorListener
{
	
	
protected int         PIONEER_iOutputID;
    protected boolean     PIONEER_bAsyncMode;
    protected int         PIONEER_iCharacterSet;
    protected boolean     PIONEER_bCoverOpen;
    /**
     * Recomputed at the end of every dataUpdateAvailable call: 1 while the receipt has paper and
     * the cover is closed, otherwise 2.
     */
    protected int         PIONEER_iErrorLevel = 1;
    protected int         PIONEER_iErrorStation;
    protected String      PIONEER_strErrorString;
    protected boolean     PIONEER_bFlagWhenIdle;
    protected int         PIONEER_iMapMode;
    protected int         PIONEER_iRotateSpecial;
    protected int         PIONEER_iLineChars;
    protected int         PIONEER_iLineHeight;
    /**
     * Starts at 5 and is reset to the same value, written as 0x05, in setCommonProperties.
     */
    protected int         PIONEER_iLineSpacing = 5;
    protected boolean     PIONEER_bLetterQuality;
    protected String      PIONEER_strJrnLineCharsList;
    protected int         PIONEER_iJrnLineWidth;
    protected boolean     PIONEER_bJrnEmpty;
    protected boolean     PIONEER_bJrnNearEnd;
    protected boolean     PIONEER_bRecEmpty;
    protected boolean     PIONEER_bRecNearEnd;
    protected boolean     PIONEER_bSlpEmpty;
    protected boolean     PIONEER_bSlpNearEnd;
    protected int         PIONEER_iSlpSidewaysMaxLines;
    protected int         PIONEER_iSlpSidewaysMaxChars;
    protected int         PIONEER_iSlpMaxLines;
    /**
     * Volatile because the port callbacks write it. In powerStatusAvailable it ends false on every
     * claimed path.
     */
    protected volatile boolean PIONEER_bPowerOn;
    /**
     * Gates outputErrorAvailable and dataUpdateAvailable: when false they queue no events and
     * change no status flags.
     */
    protected volatile boolean PIONEER_bFireEvent;
    protected int         PIONEER_iCharFontType;
    protected String      PIONEER_strPortName;
	protected String      PIONEER_PID;
    
	
	/**
	 * Comma-separated list of one-character tokens, built in setCommonProperties and searched by
	 * checkSymbology.
	 */
	protected String              PIONEER_strSupportSymbology;
	protected int                 PIONEER_iBaudRate;
	
    /**
     * Dereferenced by setRecCharacterFontInfo without a null check, so it must be assigned before
     * that method runs.
     */
    protected CurrentPrinterSetting PIONEER_CurrentPrinterSetting;
    /**
     * Holds the most recent ErrorEvent built by outputErrorAvailable.
     */
    protected ErrorEvent  PIONEER_eErrorEvent;
    
    protected boolean     PIONEER_bOutputPending;
    protected int		PIONEER_PageModeStation;
	protected String	PIONEER_PageModePrintArea;
	protected int		PIONEER_PageModeHorizontalPosition;
	protected int		PIONEER_PageModeVerticalPosition;
	protected int		PIONEER_PageModePrintDirection;
	protected boolean	PageMode;
	protected int		PageMode_Size;
	
	/**
	 * Static, so it is shared by every instance in the JVM. Chk_ValidPI resets it to 0x00 before
	 * sending its command.
	 */
	public static byte Chk_PI = 0x00;
	/**
	 * Static and shared like Chk_PI. Only Chk_ValidPI_Dummy writes it, setting it true after a
	 * successful write and false on failure.
	 */
	public static boolean PortOpen = false;
	/**
	 * Set true by both Chk_ValidPI methods. Chk_ValidPI sets it before the write, and the dummy
	 * only after the write succeeds.
	 */
	public boolean state = false; 
	/**
	 * Replaced by a new empty Vector in setCommonProperties, so any buffered page-mode data is
	 * dropped on each reset.
	 */
	Vector PM_buffer;
	
	
	
	/***********************************************************************************************************************************************
	 * This method is used to check the value of Port Type (PIONEER_iPortType) in the jpos.xml file.
	 * RS232 will return 0.
	 * Parallel will return 1.
	 * USB will return 2
	 */
    protected int getPortValue(String strVal){

		// Matching ignores case, so "USB" maps to 2. Any other value also yields 0, the same as
		// rs232. A null argument throws here, and readJposEntry catches that, leaving
		// PIONEER_iPortType unchanged.
		strVal = strVal.toLowerCase();

		if(strVal.equals("rs232")){
			return 0;
		}else if(strVal.equals("parallel")){
			return 1;
		}else if(strVal.equals("usb")){
			return 2;  
		}
		return 0;

	}
	
	
    /****
     * This method reads the Jpos entry objects from  the jpos.xml file 
     * present in the classpath
     */
	
    protected void readJposEntry(String logicalName){
        Object entry = null;
		try{
	        // Each property is read in its own try block, so a failing read or cast skips only
	        // that property and leaves the field at its earlier value.
	        logicalName = (String)PIONEER_JposEntry.getPropertyValue("LogicalDevice");
		}catch(Exception e){}
        
        /****
		 *  Port Type is set here
		 */
		try{
                entry = PIONEER_JposEntry.getPropertyValue("deviceBus");
                PIONEER_iPortType = getPortValue((String)entry);
            }catch(Exception e){} 
		try{
        	PIONEER_strPortName = (String)PIONEER_JposEntry.getPropertyValue("PortName");
        	PIONEER_PID = (String)PIONEER_JposEntry.getPropertyValue("PID");
        }catch(Exception e){}
		
		/****
		 *  Paper Model is taken
		 */
        try{
            // A null PaperModel becomes an empty string, so later code can call string methods on
            // the field without a null check.
            entry = PIONEER_JposEntry.getPropertyValue("PaperModel");
            if(entry == null){
                PIONEER_strPaperModel = "";
            }else{
                PIONEER_strPaperModel = (String)entry;
            }
        }catch(Exception e){} 
		
        try{
            entry = PIONEER_JposEntry.getPropertyValue("Columns"); 
            if(entry == null){
                PIONEER_strColumns = "";
            }else{
                PIONEER_strColumns = (String)entry;
            }
        }catch(Exception e){} 
        
        
		// Logging mode: "none", "video" or "file(<path>)"
	    try{
            entry = PIONEER_JposEntry.getPropertyValue("logging"); 
            if(entry == null){
                PIONEER_strLogging = "none";
            }else{
            	String temp = (String)entry;
            	// The whole value is lowercased, including any file path inside the parentheses.
            	PIONEER_strLogging = temp.toLowerCase();
            }
            
            if(PIONEER_strLogging.startsWith("file")){
            	try{
            		// Strips the five-character "file(" prefix and the closing bracket. For
            		// example, "file(/tmp/p.log)" has length 16, so substring(5,15) gives
            		// "/tmp/p.log".
            		LogFileCreationPath = PIONEER_strLogging.substring(5,PIONEER_strLogging.length()-1);
            		if(LogFileCreationPath!=null)
            			{
            				PIONEER_strLogging = "file";
                			
            				// log File Creation
                			try{
                				file = new File(LogFileCreationPath);
                				// Opens the file in append mode, so earlier log lines are kept.
                				outFile = new FileWriter(file,true);
                				out = new PrintWriter(outFile);
                				final long fileLength = file.length();
                				// Past 1048576 bytes the writer is reopened on the same path,
                				// still in append mode.
                				if(fileLength>1048576)
                				{
                					outFile = new FileWriter(LogFileCreationPath,true);
                    				out = new PrintWriter(outFile);
                				}
                			}catch(IOException e){
                				// If the log file cannot be opened, logging drops to "video"
                				// rather than stopping the service.
                				PIONEER_strLogging = "video";
            					}

            				}
            	}catch(Exception e){
            		// Reached when the value is too short for the substring, for example plain
            		// "file". Logging is then switched off.
            		PIONEER_strLogging = "none";
            		System.out.println("Wrong LogFile path specified in jpos.xml");
            	}
            }
        }catch(Exception e){}
        
        // The baud rate and the lowercase portName key are read only when the bus resolved to
        // rs232 (0). That also includes an unrecognised bus name.
        if(PIONEER_iPortType == 0){
            try{
				PIONEER_iBaudRate =  Integer.parseInt((String)PIONEER_JposEntry.getPropertyValue( "BaudRate" ));
			}catch(Throwable te){
				// Catches Throwable, so a missing BaudRate or a non-numeric one both leave -1.
				PIONEER_iBaudRate = -1;
			}
        	
        	try{
        	    // On the serial path, this read replaces the value taken earlier from the PortName
        	    // key.
        	    PIONEER_strPortName = (String)PIONEER_JposEntry.getPropertyValue("portName");
        	}catch(Exception e){}
        }
        
      
        try{
            PIONEER_strPhysicalDeviceName = (String)PIONEER_JposEntry.getPropertyValue("PhysicalDevice");
        }catch(Exception e){} 
        
    }

    /****
     * initializes common properties
     */
	protected void setCommonProperties(){
		PIONEER_PageModeStation 			= 	0;
		PIONEER_PageModePrintArea 			= 	"0,0,0,0";
		PIONEER_PageModeHorizontalPosition	= 	0;
		PIONEER_PageModeVerticalPosition	= 	0;
		PIONEER_PageModePrintDirection		= 	1;
		PageMode							= 	false;
		PageMode_Size						= 	0;
		PM_buffer							=	new Vector();
		PIONEER_strCheckHealthText 			= 	"";
        PIONEER_bClaimed 					= 	false;  
        PIONEER_bDeviceEnabled 				= 	false;
        PIONEER_bFreezeEvents 				= 	false;
        // Every call restores these defaults, so it also resets claim, enable and freeze flags,
        // not only printer properties.
        PIONEER_iState 						= 	2;
        PIONEER_iOutputID 					= 	0;
		PIONEER_iErrorLevel 				= 	1;
		PIONEER_iErrorStation 				= 	0;
		PIONEER_strErrorString 				= 	"";
		PIONEER_bAsyncMode 					= 	false;
		PIONEER_bCoverOpen 					= 	false;
		PIONEER_bFlagWhenIdle 				= 	false;
		PIONEER_iMapMode 					= 	1;
		PIONEER_iRotateSpecial 				= 	1;
		PIONEER_iCharacterSet 				= 	437;
		PIONEER_bLetterQuality 				= 	false;
		PIONEER_iLineChars 					= 	0;
		PIONEER_iLineHeight 				= 	0;
		PIONEER_iLineSpacing 				= 	0x05;
		PIONEER_bJrnEmpty 					= 	false;
		PIONEER_strJrnLineCharsList			= 	"";
		PIONEER_iJrnLineWidth 				= 	0;
		PIONEER_bJrnNearEnd 				= 	false;
		PIONEER_bRecEmpty 					= 	false;
		PIONEER_bRecNearEnd 				= 	false;
		PIONEER_bSlpEmpty 					= 	false;
		PIONEER_iSlpMaxLines 				= 	0;
		PIONEER_bSlpNearEnd 				= 	false;
		PIONEER_iSlpSidewaysMaxChars		= 	0;
		PIONEER_iSlpSidewaysMaxLines 		= 	0;
        
        // comma separated symbology codes accepted by checkSymbology
        char symbology[] = {(char)0x65, ',', (char)0x66, ',', (char)0x67, ',', (char)0x68, ',', (char)0x6c, ',', (char)0x6a, ',', (char)0x6b, ',', (char)0x6d, ',', (char)0x6e, ',', (char)0x7b, ',', 'x'};
        // Each token is a single character whose code equals a symbology number. checkSymbology
        // compares (char)symbology against these tokens.
        PIONEER_strSupportSymbology = new String(symbology);
        
        // Defaults to 1. It becomes 2 only for port types 2 or 3, which depends on readJposEntry
        // having set PIONEER_iPortType first.
        PIONEER_iCapPowerReporting = 1;
        
		if(PIONEER_iPortType == 2 || PIONEER_iPortType == 3){
			PIONEER_iCapPowerReporting = 2;
		}
	}
    
    /*****
     * initialises device specific API
     */
    abstract protected void setSpecificProperties();
    
    /****
     * change the map mode
     */
    protected int changeMapMode(int iBaseNumber, int iDivideNumber){
        
        // Map mode 1 returns the input unchanged. Other modes scale by 203 over the mode's divider
        // with integer division: mode 3 turns 500 into 500*203/1000 = 101.
        int iRetValue = iBaseNumber;
        int iDivider = 0;
        
        switch(PIONEER_iMapMode){
            case 1:
                return iRetValue;
            
            case 2:
                iDivider = 40;
                break;
            
            case 3:
                iDivider = 1000;
                break;
            
            case 4:
                iDivider = 2560;
                break;
            
            default:
                break;
        }
        // The product iBaseNumber * 203 is computed in int, so inputs above Integer.MAX_VALUE /
        // 203 overflow. iDivideNumber takes no part in the result.
        iRetValue = iBaseNumber * 203 / iDivider;
        return iRetValue;
    }
    /**
     * Uses the same formula as changeMapMode, but mode 2 divides by 1440 instead of 40. For
     * example, 1440 in mode 2 gives 203.
     */
    protected int changeDotMode(int iBaseNumber, int iDivideNumber){
        
        int iRetValue = iBaseNumber;
        // Any map mode without its own case keeps 203 here, so the result equals the input.
        int iDivider = 203;
        
        switch(PIONEER_iMapMode){
            case 1:
                return iRetValue;
            
            case 2:
                iDivider = 1440;
                break;
            
            case 3:
                iDivider = 1000;
                break;
            
            case 4:
                iDivider = 2560;
                break;
            
            default:
                break;
        }
        iRetValue = iBaseNumber * 203 / iDivider;
        return iRetValue;
    }
        /****** 
         * clears the pending output events
         * @throws JposException
         */
        protected void clearOutputEvent() 
        throws JposException{
        	// Only the output part of the event queue is cleared.
        	PIONEER_JposEventQueue.clearOutput();
        }

        /*****
         *  Print Barcode .. returns if exists Symbology or not
         * @param symbology
         * @throws JposException
         */
        protected void     checkSymbology(int symbology) 
            throws JposException{

            // Placeholder tokenizer, replaced before use on the accepted path.
            StringTokenizer token = new StringTokenizer( "" );

            // A symbology passes only if it is listed in these cases and also has a token in
            // PIONEER_strSupportSymbology. Any other number, 105 for example, goes straight to the
            // default branch and is rejected.
            switch(symbology){
                case 101:     /* UPC-A */
                case 102:     /* UPC-E */
                
                case 103:     /* JAN 8 = EAN 8 */
                case 104:     /* JAN 13 = EAN 13 */
                case 106:     /* Interleaved 2 of 5 */
                case 107:     /* Codabar */
                case 108:     /* Code 39 */
                case 109:     /* Code 93 */
                case 110:     /* Code 128 */

                token = new StringTokenizer( PIONEER_strSupportSymbology, "," );
                boolean iCheck = false; 
                String strTemp = null;

                    do{
                        strTemp = (String)token.nextElement();
                        // Each token is compared with a one-character string built from the
                        // symbology number, so symbology 101 is looked up as the character with
                        // code 101.
                        if( strTemp.equals(new String(new char[]{(char)symbology})) ){
                            iCheck = true;
                            break;
                        }
                    }while( token.hasMoreElements() );

                    if( !iCheck ){
                            // The rejection is written to the log file only when logging is
                            // "file". The exception is thrown whatever the logging mode.
                            if(PIONEER_strLogging.equals("file"))
                        		{
                                out.println("["+PutDateTime()+"]"+"[BasePrinterService] jpos.JposException :Symbology not supported");
                                out.flush();
                        		}
                        throw new JposException( JposConst.JPOS_E_ILLEGAL, "Symbology not supported" );
                    }
                    break; 
                default:

                    if(PIONEER_strLogging.equals("file"))
                		{
                        out.println("["+PutDateTime()+"]"+"[BasePrinterService] jpos.JposException :Symbology not supported");
                        out.flush();
                		}
                    throw new JposException( JposConst.JPOS_E_ILLEGAL, "Symbology not supported" );
            }
        }    

		abstract protected PIONEER_PrintDataByteArray performDirectIO(int cmd, int[] dataArray, Object dataObject)
				throws JposException;
    
        /********
         * closes the communication port
         */
        protected void closePort(){
        	
            // Listeners are removed before the port is closed, so no callbacks reach this service
            // while the port shuts down.
            PIONEER_BaseCommPort.removeDataUpdateListener( this );
            PIONEER_BaseCommPort.removeLineStatusListener( this, 4 );
            PIONEER_BaseCommPort.removePowerStatusListener( this );
            PIONEER_BaseCommPort.removeOutputErrorListener( this );
            PIONEER_BaseCommPort.removeOutputEmptyListener( this );  
        	
            try{
                if(PIONEER_BaseCommPort.isAlive()){
                    PIONEER_BaseCommPort.portClose();
                }
            }catch(Exception e){}
            // Clearing the reference makes later writes such as Chk_ValidPI fail with a
            // NullPointerException, which Chk_ValidPI turns into a JposException.
            PIONEER_BaseCommPort = null;
        }

        public void outputEmptyAvailable( OutputEmptyEvent oee ){

        }
        
        public void outputErrorAvailable( OutputErrorEvent event ){

            // Ignored unless events are being fired and the device is enabled. Otherwise no
            // ErrorEvent is built or stored.
            if( PIONEER_bFireEvent && PIONEER_bDeviceEnabled ){
                final ErrorEvent errorevent = new ErrorEvent( PIONEER_EventSource, 111, 201, 1, 11 );
                
                PIONEER_eErrorEvent = errorevent;
                
               addEventObject(errorevent);
                
                if(PIONEER_bAsyncMode){
                    // In async mode, output is also marked pending alongside the queued error.
                    PIONEER_bOutputPending = true;
                }
             }
        }

        public void powerStatusAvailable( PowerStatusEvent pse ){

        	// A value of 1 is treated as powered on, and anything else as off.
        	if( pse.getValue() == 1 )
        	{
        		PIONEER_bPowerOn = true;
        	}
        	else {
        		PIONEER_bPowerOn = false;
        	}
            // On claimed paths, PIONEER_bPowerOn always ends false. With value 1 it is set true
            // and then reset, and the off path clears it again below. Only an unclaimed service
            // keeps true.
            if( PIONEER_bClaimed ){
                //***** Power ON
                if( pse.getValue() == 1 ){
                    if( PIONEER_bPowerOn ){
                        PIONEER_bPowerOn = false;
                    }
                }else{
					//***** Power OFF
                    if( PIONEER_bFireEvent && PIONEER_iPowerNotify == 1 && PIONEER_bDeviceEnabled ){
                        int iTmpState = 2004;
                        boolean bTmp = false;

                        // The reported off state depends on the capability: 2004 when reporting is
                        // 1, 2002 when it is 2. A StatusUpdateEvent is queued only if the state
                        // actually changed.
                        if(PIONEER_iCapPowerReporting == 1){
                            if(PIONEER_iPowerState != 2004){
                                bTmp = true;
                            }
                            PIONEER_iPowerState = 2004;
                            iTmpState = 2004;
                        }else if(PIONEER_iCapPowerReporting == 2){
                            if(PIONEER_iPowerState != 2002){
                                bTmp = true;
                            }
                            PIONEER_iPowerState = 2002;
                            iTmpState = 2002;
                            }
                            if(bTmp){
                                StatusUpdateEvent sue = 
                                    new StatusUpdateEvent( PIONEER_EventSource , iTmpState );
                                addEventObject(sue);
                                }
                        }
                        PIONEER_bPowerOn = false;
        
                    }
                }
        }

    protected void setRecCharacterFontInfo(){
         // Font type 0 gives line height 24 and font 1 gives 17. Any other type leaves the line
         // height and the printer setting untouched.
         switch(PIONEER_iCharFontType){
         	case 0:
                PIONEER_iLineHeight = 24;
                PIONEER_CurrentPrinterSetting.setCharacterInfomation(12,24,21);
         		break;
         	case 1:
                PIONEER_iLineHeight = 17;
                PIONEER_CurrentPrinterSetting.setCharacterInfomation(9,17,16);
         		break;
         }
    }


        public void lineStatusAvailable( LineStatusEvent event ){
        	
                try{
                // The line status value is read inside a try, and any exception it throws is
                // swallowed.
                if( event.getValue() ){
            
                    }
                    }catch( Exception e ){
                      
                }
        }
        
        /****
         * It deals with notification that data is available from comm port
         */
        public void dataUpdateAvailable( DataUpdateEvent due ){
        	
        	// Callers must pass data with at least one byte. data[0] is read on every enabled
        	// call, so an empty array throws ArrayIndexOutOfBoundsException.
        	byte[] data;
        	StatusUpdateEvent sue = null;

        	// Only react while events are fired and the device is enabled
        	if( PIONEER_bFireEvent && PIONEER_bDeviceEnabled ){
        		
        		data = due.getData();
                // A one-byte message first gets its own power-state pass. The event built here is
                // assigned to sue, which the cover check below can overwrite.
                if(data.length == 1)
                {
                    // Power State Check
                    if(PIONEER_iPowerNotify == 1 && PIONEER_bDeviceEnabled)
                    {
                        int iTmpState = 2001;
                        boolean bTmp = false;
                        // Default sets state 2001. bTmp becomes true only when this changes the
                        // stored power state.
                        switch((int)data[0])
                        {
                            default:
                            {
                                if(PIONEER_iPowerState != 2001)
                                {
                                    bTmp = true;
                                }
                                PIONEER_iPowerState = 2001;
                                iTmpState = 2001;

                                break;
                            }
                            case 204:
                            {
                                if(PIONEER_iCapPowerReporting == 1)
                                {
                                    if(PIONEER_iPowerState != 2004)
                                    {
                                        bTmp = true;
                                    }
                                    PIONEER_iPowerState = 2004;
                                    iTmpState = 2004;
                                }
                                else if(PIONEER_iCapPowerReporting == 2)
                                {
                                    if(PIONEER_iPowerState != 2003)
                                    {
                                        bTmp = true;
                                    }
                                    PIONEER_iPowerState = 2003;
                                    iTmpState = 2003;
                                }
                                break;
                            }
                        }
                        if(bTmp)
                        {
                            sue = new StatusUpdateEvent( PIONEER_EventSource, PIONEER_iPowerState );
                        }
                    }
                }
                
                if(data.length < 6){
                }
                
                // Cover open / cover closed status
                if(data[0] == 16 && !PIONEER_bCoverOpen){
                	
                	sue = new StatusUpdateEvent(PIONEER_EventSource, 11);
                	addEventObject(sue);
                	
                	PIONEER_strErrorString = "Printer Cover Open";
             	
                	PIONEER_bCoverOpen = true;
                	
                } else if(data[0] != 16 && PIONEER_bCoverOpen){
                	
                	sue = new StatusUpdateEvent(PIONEER_EventSource, 12);
                	addEventObject(sue);
                	
                	PIONEER_strErrorString = "Printer Cover Ok ";
                	PIONEER_bCoverOpen = false;
                }
                
                // Power state check
                if(PIONEER_iPowerNotify == 1 && PIONEER_bDeviceEnabled)
                {
                    int iTmpState = 2001;
                    boolean bTmp = false;
                    
                    // Same power-state mapping as the one-byte pass, but it runs for messages of
                    // any length.
                    switch((int)data[0])
                    {
                        default:
                        {
                            if(PIONEER_iPowerState != 2001)
                            {
                                bTmp = true;
                            }
                            PIONEER_iPowerState = 2001;
                            iTmpState = 2001;
                            break;
                        }
                        case 204:
                        {
                            if(PIONEER_iCapPowerReporting == 1)
                            {
                                if(PIONEER_iPowerState != 2004)
                                {
                                    bTmp = true;
                                }
                                PIONEER_iPowerState = 2004;
                                iTmpState = 2004;
                            }
                            else
                            	if(PIONEER_iCapPowerReporting == 2)
                            {
                                if(PIONEER_iPowerState != 2003)
                                {
                                    bTmp = true;
                                }
                                PIONEER_iPowerState = 2003;
                                iTmpState = 2003;
                            }
                            break;
                        }
                    }
                    if(bTmp)
                    {
                        StatusUpdateEvent sue1 = new StatusUpdateEvent( PIONEER_EventSource, PIONEER_iPowerState );
                    }
                }
                
                // Receipt-empty is also edge-triggered. Two bytes of 48 in a row queue status 24
                // once, and a later byte other than 48 queues 26 and clears the flag.
                if(data[0] != 48 && PIONEER_bRecEmpty)
                {
                    sue = new StatusUpdateEvent(PIONEER_EventSource, 26);
                    addEventObject(sue);
                    PIONEER_strErrorString = " ";
                    System.out.println(PIONEER_strErrorString);
                    PIONEER_bRecEmpty = false;
                }
                else if(data[0] == 48 && !PIONEER_bRecEmpty)
                {
                    sue = new StatusUpdateEvent(PIONEER_EventSource, 24);
                    addEventObject(sue);
                    PIONEER_strErrorString = "Printer Out of Paper";
                    PIONEER_bRecEmpty = true;
                }
                // The near-end flag works the same way for byte 56: status 25 when it appears,
                // then 26 when it goes away.
                if(data[0] != 56 && PIONEER_bRecNearEnd)
                {
                    sue = new StatusUpdateEvent(PIONEER_EventSource, 26);
                    addEventObject(sue);
                    PIONEER_bRecNearEnd = false;
                }
                else if(data[0] == 56 && !PIONEER_bRecNearEnd)
                {
                    sue = new StatusUpdateEvent(PIONEER_EventSource, 25);
                    addEventObject(sue);
                    PIONEER_bRecNearEnd = true;
                }
                
            }
                        
            // Runs even when events are disabled, so the error level always follows the current
            // receipt-empty and cover flags.
            if( !PIONEER_bRecEmpty && !PIONEER_bCoverOpen)	// Error Level Set
            {
            	PIONEER_iErrorLevel = 1;
            }
            else 
            {
            	PIONEER_iErrorLevel = 2;
            }

        }
        public void inputErrorAvailable(InputErrorEvent ie){}
      
		public void Chk_ValidPI(String Caller) throws JposException {
			// Chk_PI and state are reset before the write, so they change even if the write then
			// fails.
			Chk_PI =0x00;
			state = true;
			byte data[];
			data = new byte[3];
			data[0]=0x1D;
			data[1]=0x49;
			data[2]=0x01;
			
			try{
				// Sends the fixed three-byte command. The 1 passed to writeData is the same in
				// both Chk_ValidPI methods.
				PIONEER_BaseCommPort.writeData( this, data, 1);
	               
	        } catch(Exception e){
	        	// Any write failure is reported as JPOS_E_ILLEGAL, including a null port after
	        	// closePort.
	        	throw new JposException(JposConst.JPOS_E_ILLEGAL, "Device was not claimed-" );
	        }
	
		}
		
		/**
		 * Sends the same command as Chk_ValidPI but never throws. The outcome is recorded only in
		 * the static PortOpen flag.
		 */
		public void Chk_ValidPI_Dummy() throws JposException {
				
				byte data[];
				data = new byte[3];
				data[0]=0x1D;
				data[1]=0x49;
				data[2]=0x01;
				
				try{
					PIONEER_BaseCommPort.writeData(this, data, 1);
					state = true;
					PortOpen = true;
		               
		        } catch(Exception e){

		        	System.out.println("i here in dummy" + e.getMessage());
		        	
		        	// On failure, state is left as it was and only PortOpen is cleared.
		        	PortOpen = false;
		        	
		        }
		}

}
