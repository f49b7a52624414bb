/*
 * Configures a receipt-only printer service on top of BasePrinterService. setSpecificProperties
 * builds a PIONEER_PrinterCommand and a CurrentPrinterSetting that point at each other, and
 * setJposSetting then fills the capability and status fields and pushes resolution, character and
 * line values into that settings object. Page-mode setters validate their input, keep the caller's
 * value in a field for the getters, and send a changeMapMode result to the shared settings object.
 * pageModePrint and clearPrintArea write short byte sequences to PIONEER_BaseCommPort, and
 * page-mode calls act only while PIONEER_PageModeStation is 2. Statistics are reset and read
 * through Statistics.statistics, but every update request is rejected.
 */
package jpos.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class PIONEERPrinterService extends BasePrinterService implements PIONEER_DirectIOConst {

    /**
     * Command builder that the base class also sees through printerCommands; it stays null until
     * setSpecificProperties runs, so performDirectIO depends on that call having happened first.
     */
    IPrinterDirectIOCommands PIONEERCommand = null;
    
    /**
     * Only the description strings and the service version are set here; all device settings wait
     * for setSpecificProperties and setJposSetting.
     */
    public PIONEERPrinterService() {
        PIONEER_strPhysicalDeviceDescription = "PIONEER Receipt Printer";
        PIONEER_strDeviceServiceDescription = "PIONEER Service";
        PIONEER_iDeviceServiceVersion = 1013000;
    }

    @Override
    protected void setSpecificProperties() {
        // The command object has to exist before the settings object, because
        // CurrentPrinterSetting is built from it and the command then receives the settings back,
        // so each holds a reference to the other.
        PIONEERCommand = new PIONEER_PrinterCommand(this);
        printerCommands = PIONEERCommand;
        PIONEER_CurrentPrinterSetting = new CurrentPrinterSetting(PIONEERCommand);
        PIONEERCommand.setCurrentPrinterSettings(PIONEER_CurrentPrinterSetting);

        // Character set 437 is also reported as CapCharacterSet by setJposSetting, and the receipt
        // width 512, spacing 5 and sideways maximum 24 are later passed to setLineInfomation.
        PIONEER_iCharacterSet = 437;
        PIONEER_iCodePage = 0;
        PIONEER_iLineChars = 42;
        PIONEER_iLineHeight = 24;
        PIONEER_iLineSpacing = 5;
        PIONEER_iRecLineWidth = 512;
        PIONEER_strRecLineCharsList = "42,56";
        // If setJposSetting runs after this method, it replaces this 0 with 5.
        PIONEER_iRecLinesToPaperCut = 0;
        PIONEER_iRecSidewaysMaxChars = 24;
        PIONEER_iRecSidewaysMaxLines = 78;
        PIONEER_iMapMode = 1;
    }

    /**
     * Journal and slip capabilities are all false, zero or empty, and receipt capabilities are
     * mostly true. This method dereferences PIONEER_CurrentPrinterSetting, which
     * setSpecificProperties creates, so it must run after that method.
     */
    @Override
    protected void setJposSetting() {
        PIONEER_iOutputID = 0;

        // Copies the character set chosen in setSpecificProperties, so it reads 437 only if that
        // method has already run.
        PIONEER_iCapCharacterSet = PIONEER_iCharacterSet;
        PIONEER_bCapConcurrentJrnRec = false;
        PIONEER_bCapConcurrentJrnSlp = false;
        PIONEER_bCapConcurrentRecSlp = false;
        PIONEER_bCapCoverSensor = true;
        PIONEER_bCapMapCharacterSet = true;
        PIONEER_bCapTransaction = true;

        PIONEER_bCapJrnPresent = false;
        PIONEER_bCapJrn2Color = false;
        PIONEER_bCapJrnBold = false;
        PIONEER_iCapJrnCartridgeSensor = 268435456;
        PIONEER_iCapJrnColor = 0;
        PIONEER_bCapJrnDhigh = false;
        PIONEER_bCapJrnDwide = false;
        PIONEER_bCapJrnDwideDhigh = false;
        PIONEER_bCapJrnEmptySensor = false;
        PIONEER_bCapJrnItalic = false;
        PIONEER_bCapJrnNearEndSensor = false;
        PIONEER_bCapJrnUnderline = false;
        PIONEER_strJrnLineCharsList = "";
        PIONEER_iJrnLineWidth = 0;

        PIONEER_bJrnEmpty = false;
        PIONEER_bJrnNearEnd = true;
        PIONEER_iJrnCartridgeState = 268435456;
        PIONEER_iJrnCurrentCartridge = 268435456;

        PIONEER_bCapRecPresent = true;
        PIONEER_bCapRec2Color = false;
        PIONEER_bCapRecBarCode = true;
        PIONEER_bCapRecBitmap = true;
        PIONEER_bCapRecBold = true;
        PIONEER_iCapRecCartridgeSensor = 0;
        PIONEER_iCapRecColor = 1;
        PIONEER_bCapRecDhigh = true;
        PIONEER_bCapRecDwide = true;
        PIONEER_bCapRecDwideDhigh = true;
        PIONEER_bCapRecEmptySensor = true;
        PIONEER_bCapRecItalic = false;
        PIONEER_bCapRecLeft90 = false;
        PIONEER_iCapRecMarkFeed = 2;
        PIONEER_bCapRecNearEndSensor = true;
        PIONEER_bCapRecPapercut = true;
        PIONEER_bCapRecRight90 = true;
        PIONEER_bCapRecRotate180 = false;
        PIONEER_bCapRecStamp = false;
        PIONEER_bCapRecUnderline = true;

        PIONEER_bCapSlpPresent = false;
        PIONEER_bCapSlpFullslip = false;
        PIONEER_bCapSlp2Color = false;
        PIONEER_bCapSlpBarCode = false;
        PIONEER_bCapSlpBitmap = false;
        PIONEER_bCapSlpBothSidesPrint = false;
        PIONEER_iCapSlpCartridgeSensor = 0;
        PIONEER_iCapSlpColor = 0;
        PIONEER_bCapSlpBold = false;
        PIONEER_bCapSlpDhigh = false;
        PIONEER_bCapSlpDwide = false;
        PIONEER_bCapSlpDwideDhigh = false;
        PIONEER_bCapSlpEmptySensor = false;
        PIONEER_bCapSlpItalic = false;
        PIONEER_bCapSlpLeft90 = false;
        PIONEER_bCapSlpNearEndSensor = false;
        PIONEER_bCapSlpRight90 = false;
        PIONEER_bCapSlpRotate180 = false;
        PIONEER_bCapSlpUnderline = false;

        PIONEER_bRecEmpty = false;
        PIONEER_bRecNearEnd = false;
        // Overwrites the 0 set in setSpecificProperties.
        PIONEER_iRecLinesToPaperCut = 5;
        PIONEER_strRecBarCodeRotationList = "0, 180";
        PIONEER_strRecBitmapRotationList = "0";
        PIONEER_iRecCartridgeState = 268435456;
        PIONEER_iRecCurrentCartridge = 268435456;

        PIONEER_bAsyncMode = false;
        PIONEER_iCartridgeNotify = JposConst.JPOS_PN_DISABLED;
        // The default set 437 appears in this list, so the initial character set is one of the
        // reported choices.
        PIONEER_strCharacterSetList = "437,850,852,858,860,863,865,866,1252";
        PIONEER_bCoverOpen = false;
        PIONEER_iErrorLevel = 1;
        
        PIONEER_iErrorStation = 2;
        PIONEER_strErrorString = " ";
        PIONEER_strFontTypefaceList = "0,1";
        PIONEER_bFlagWhenIdle = false;
        PIONEER_bMapCharacterSet = true;
        PIONEER_iRotateSpecial = 1;

        PIONEER_strSlpLineCharsList = "";
        PIONEER_iSlpLineWidth = 0;
        PIONEER_bSlpEmpty = false;
        PIONEER_bSlpNearEnd = false;
        PIONEER_iSlpSidewaysMaxLines = 0;
        PIONEER_iSlpSidewaysMaxChars = 0;
        PIONEER_iSlpMaxLines = 0;
        PIONEER_iSlpLinesNearEndToEnd = 0;
        PIONEER_strSlpBarCodeRotationList = "";
        PIONEER_strSlpBitmapRotationList = "";

        PIONEER_iSlpPrintSide = 0;
        PIONEER_iSlpCartridgeState = 268435456;
        PIONEER_iSlpCurrentCartridge = 1;

        // Pushes the printer geometry into the shared settings object; the line information reuses
        // the width, spacing and sideways values chosen in setSpecificProperties.
        PIONEER_CurrentPrinterSetting.set2Color(false);
        PIONEER_CurrentPrinterSetting.setDPIInfomation(203, 203, 2, 1);
        PIONEER_CurrentPrinterSetting.setCharacterInfomation(12, 24, 21);
        PIONEER_CurrentPrinterSetting.setLetterQuality(false);
        PIONEER_CurrentPrinterSetting.setLineChars(0);
        PIONEER_CurrentPrinterSetting.setLineInfomation(PIONEER_iRecLineWidth, PIONEER_iLineSpacing, PIONEER_iRecSidewaysMaxChars);
        PIONEER_CurrentPrinterSetting.setRotate180Infomation(true, true, true);
        PIONEER_CurrentPrinterSetting.setSidewayInfomation(true, true, true);
        PIONEER_CurrentPrinterSetting.setDoubleCharcterInfomation(0, 0, 0);
        PIONEER_CurrentPrinterSetting.setCanCR(true);
    }

    /**
     * Maps a direct-IO command number to a prebuilt byte sequence from PIONEERCommand. Neither
     * data nor object is read, and any number outside the seven listed cases returns null.
     */
    @Override
    protected PIONEER_PrintDataByteArray performDirectIO(int command, int[] data, Object object) throws JposException {
        PIONEER_PrintDataByteArray pdbArray = null;
        switch (command) {
            case 1003:
                pdbArray = PIONEERCommand.getSelectStandrdMCommand();
                break;
            case 1004:
                pdbArray = PIONEERCommand.getPrintPM();
                break;
            case 1005:
                pdbArray = PIONEERCommand.getFeedPaper();
                break;
            case 1007:
                pdbArray = PIONEERCommand.getCancelPMPrinting();
                break;
            case 1012:
                pdbArray = PIONEERCommand.getCancelUnderLine();
                break;
            case 1018:
                pdbArray = PIONEERCommand.getCancelRight90();
                // Besides returning the cancel sequence, this case also resets PIONEER_iRotateMode
                // to 1.
                PIONEER_iRotateMode = 1;
                break;
            case 1026:
                pdbArray = PIONEERCommand.getHorizontalTabCommand();
                break;
            default:
                break;
        }
        return pdbArray;
    }

    /**
     * Reporting is advertised while getCapUpdateStatistics returns false: reset and retrieve do
     * work, and updateStatistics always throws.
     */
    @Override
    public boolean getCapStatisticsReporting() throws JposException {
        return true;
    }

    /**
     * Returns a fixed XML prologue and an opening UPOSStat element with no closing tag, so a
     * complete document needs a closing element after it.
     */
    private String getHeaderInfo(){
        return "<?xml version='1.0' ?><UPOSStat version=\"1.13.0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.nrf-arts.org/UnifiedPOS/namespace/\" xsi:schemaLocation=\"http://www.nrf-arts.org/UnifiedPOS/namespace/UPOSStat.xsd\">";
    }
    /**
     * Builds a fixed Equipment fragment; none of its values are read from the device.
     */
    private String getEquipmentInfo(){
        String info = "<Equipment>\n"
                    + "<UnifiedPOSVersion>1.13</UnifiedPOSVersion>\n"
                    + "<DeviceCategory UPOS=\"PosPrinter\"/>\n"
                    + "<ManufacturerName>..............</ManufacturerName>\n"
                    + "<ModelName>PIONEER</ModelName>\n"
                    + "<SerailNumber>......</SerailNumber>\n"
                    + "<FirmwareRevision>.....</FirmwareRevision>\n"
                    + "<Interface>USB</Interface>\n"
                    + "<InstallationDate>June 2011</InstallationDate>\n"
                    + "</Equipment>";
        return info;
    }
    @Override
    public boolean getCapUpdateStatistics() throws JposException {
        return false;
    }

    /**
     * The buffer argument is ignored; each call resets the U_ statistics through
     * setDefaultU_Stats, whatever names were passed.
     */
    @Override
    public void resetStatistics(String statisticsBuffer) throws JposException {
        Statistics.statistics.setDefaultU_Stats();
    }

    /**
     * Looks up each requested name with getAllData, adds a newline after each result, and prints
     * the joined text on station 2 through printNormal. The array itself is only read. For
     * {"A","B"} the printed text is the data for A, a newline, the data for B and a newline; an
     * empty array prints an empty string.
     */
    @Override
    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        String data = "";
        for(int i=0;i<statisticsBuffer.length;i++)
        {
        	data+= Statistics.statistics.getAllData(statisticsBuffer[i]) + "\n";
        }
        printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
        
    }

    /**
     * Only the message varies. Input containing "=" gets a message ending with the text after the
     * first "=" of the first comma-separated entry, and any other input gets the check-values
     * message.
     */
    @Override
    public void updateStatistics(String statisticsBuffer) throws JposException {
        // Updating statistics is not supported; every request is rejected
        if (statisticsBuffer.indexOf(",") != -1) 
        {
            // Every branch inside the loop throws, so only the first entry is examined. With
            // "U_A=5,U_B=6" that entry contains U_ and "=", so the message ends in 5. The M_ and
            // U_ branches give the same messages as the generic branch.
            String[] statistics = statisticsBuffer.split(",");
            for (int i = 0; i < statistics.length; i++) 
            {
                 
                if (statistics[i].indexOf("M_") != -1 )
                {
                    if(statistics[i].indexOf("=") != -1)
                    {
                        String[] data = statistics[0].split("=");
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "All the Stats can not be set to the specified value " + data[1]);
                    }
                    else
                    {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Check the values you have passed in updateStatistics");
                    }
                }
               
                else if(statistics[i].indexOf("U_") != -1 )
                {
                     if(statistics[i].indexOf("=") != -1)
                     {
                        String[] data = statistics[0].split("=");
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "All the Stats can not be set to the specified value " + data[1]);
                     }
                     else
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Check the values you have passed in updateStatistics");
                }
                
                else if(statistics[i].indexOf("=") != -1)
                 {
                        String[] data = statistics[0].split("=");
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "All the Stats can not be set to the specified value " + data[1]);
                 }
                 else 
                   throw new JposException(JposConst.JPOS_E_ILLEGAL, "Check the values you have passed in updateStatistics");
                }
            
        }
        else if(statisticsBuffer.equals(""))
        {
             // An empty buffer ends here with the check-values message.
             throw new JposException(JposConst.JPOS_E_ILLEGAL, "Check the values you have passed in updateStatistics");
        }
         else   if(statisticsBuffer.indexOf("=") != -1)
                 {
                        // Without commas, "U_A=5" produces a message ending in 5.
                        String[] data = statisticsBuffer.split("=");
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "All the Stats can not be set to the specified value " + data[1]);
                 }
                else
                   throw new JposException(JposConst.JPOS_E_ILLEGAL, "Check the values you have passed in updateStatistics");
        
    }

    /**
     * Both ruled-line capabilities are 0, and drawRuledLine rejects every call.
     */
    @Override
    public int getCapRecRuledLine() throws JposException 
    {
        return 0;
    }

    @Override
    public int getCapSlpRuledLine() throws JposException 
    {
        return 0;
    }

    @Override
    public void drawRuledLine(int station, String positionList, int lineDirection, int lineWidth, int lineStyle, int lineColor) throws JposException
    {
        // checkOpenClaimEnable runs before the fixed 106 error, so any exception it raises takes
        // precedence; printMemoryBitmap follows the same order.
        checkOpenClaimEnable();
        throw new JposException(JposConst.JPOS_E_ILLEGAL,"Not supported");
    }
    
    @Override
    public void printMemoryBitmap(int station, byte[] data, int type, int width, int alignment) throws JposException 
    {
        checkOpenClaimEnable();
        throw new JposException(JposConst.JPOS_E_ILLEGAL,"Not supported");
    }

    @Override
    public boolean getCapCompareFirmwareVersion() throws JposException {
        return false;
    }

    @Override
    public boolean getCapConcurrentPageMode() throws JposException {
        return false;
        
    }

    /**
     * Page mode is offered only for the receipt station; slip and concurrent page mode are
     * reported as false.
     */
    @Override
    public boolean getCapRecPageMode() throws JposException {
        return true;
    }

    @Override
    public boolean getCapSlpPageMode() throws JposException {
        return false;
    }

    @Override
    public boolean getCapUpdateFirmware() throws JposException {

        return false;
    }

    /**
     * Returns "HPich,VPich" read from the settings object when the station is 2.
     */
    @Override
    public String getPageModeArea() throws JposException {
        String pageModeArea = "";
        // The empty branch leaves pageModeArea as "" for any station other than 2.
        if (PIONEER_PageModeStation != POSPrinterConst.PTR_S_RECEIPT) {
        } else 
        {
            int Hpich=PIONEER_CurrentPrinterSetting.getHPich();
            int Vpich=PIONEER_CurrentPrinterSetting.getVPich();
            pageModeArea = Hpich + "," + Vpich;
        }
        return pageModeArea;
    }

    /**
     * Reports 1 only when the page-mode station is 2, and 0 otherwise.
     */
    @Override
    public int getPageModeDescriptor() throws JposException {
        if (PIONEER_PageModeStation != POSPrinterConst.PTR_S_RECEIPT) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public int getPageModeHorizontalPosition() throws JposException {
        if (PIONEER_PageModeStation != POSPrinterConst.PTR_S_RECEIPT) {
            return 0;
        } 
        else 
        {
            return PIONEER_PageModeHorizontalPosition;
        }
    }

    /**
     * Throws 106 when the station is not 2 (logging first if PIONEER_strLogging is "file") or when
     * the value is negative. A valid value is kept unconverted in the field for the getter. The
     * settings object receives the changeMapMode result, and its pagehor flag is set.
     */
    @Override
    public void setPageModeHorizontalPosition(int PageModeHorizontalPosition) throws JposException 
    {
        if (PIONEER_PageModeStation != POSPrinterConst.PTR_S_RECEIPT) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The specified " + "station does not exist");
                out.flush();
            } 
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified station does not exist");        
        } 
        else if (PageModeHorizontalPosition < 0) 
                {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported "
                    + "operation with the Device, or an invalid parameter value is used.");
                } 
                else 
                {
                    this.PIONEER_PageModeHorizontalPosition = PageModeHorizontalPosition;
                    int j = changeMapMode(PageModeHorizontalPosition, 0);
                    PIONEER_CurrentPrinterSetting.setPIONEER_PageModeHorizontalPosition(j);
                    PIONEER_CurrentPrinterSetting.setpagehor(true);
                }
    }

    /**
     * Returns the raw string last stored by setPageModePrintArea, unparsed, or "" when the station
     * is not 2.
     */
    @Override
    public String getPageModePrintArea() throws JposException {
        String pageModeArea = "";
        if (PIONEER_PageModeStation != POSPrinterConst.PTR_S_RECEIPT) {
        }
        else
        {
            pageModeArea=PIONEER_PageModePrintArea;
        }
        return pageModeArea;
        
    }

    /**
     * Stores the raw string first, then parses up to four comma-separated integers as x1, y1, x2
     * and y2 and rejects negatives. It then converts each value with changeMapMode, hands them to
     * the settings object and sets its pagearea flag. Because the string is stored before parsing,
     * getPageModePrintArea returns it even when parsing or validation then throws.
     */
    @Override
    public void setPageModePrintArea(String PageModePrintArea) throws JposException {
        
        if (PIONEER_PageModeStation != POSPrinterConst.PTR_S_RECEIPT) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The specified " + "station does not exist");
                out.flush();
            } 
                
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified station does not exist");
                
        } 
        else 
        {
            PIONEER_PageModePrintArea = PageModePrintArea;
            int i = 1;
            int x1=0;
            int x2=0;
            int y1=0;
            int y2=0;
            try
            {
                   // Parse "x1,y1,x2,y2"
                   while (PageModePrintArea.indexOf(",") != -1) 
                   {
                           // Trace for "10,20,30,40": pass 1 takes x1=10 and leaves "20,30,40",
                           // and pass 2 takes y1=20 and leaves "30,40". Pass 3 takes x2=30, leaves
                           // "40" and reads y2=40, and then the loop ends because no comma
                           // remains. With fewer values the rest stay 0: for "10,20" only x1 is
                           // set.
                           if (i == 1) 
                           {
                                String X1 = PageModePrintArea.substring(0, PageModePrintArea.indexOf(","));
                                x1 = Integer.parseInt(X1);
                                PageModePrintArea = PageModePrintArea.substring(PageModePrintArea.indexOf(",") + 1, PageModePrintArea.length());

                           }
                           if (i == 2) 
                           {
                               String Y1 = PageModePrintArea.substring(0, PageModePrintArea.indexOf(","));
                               y1 = Integer.parseInt(Y1);
                               PageModePrintArea = PageModePrintArea.substring(PageModePrintArea.indexOf(",") + 1, PageModePrintArea.length());

                           }
                           if (i == 3) 
                           {
                               String X2 = PageModePrintArea.substring(0, PageModePrintArea.indexOf(","));
                               x2 = Integer.parseInt(X2);
                               PageModePrintArea = PageModePrintArea.substring(PageModePrintArea.indexOf(",") + 1, PageModePrintArea.length());
                               // The remainder here holds a single number, so indexOf returns -1
                               // and the +1 makes the substring start at 0 and take the whole
                               // remainder.
                               String Y2 = PageModePrintArea.substring(PageModePrintArea.indexOf(",") + 1, PageModePrintArea.length());
                               y2 = Integer.parseInt(Y2);
                                    
                           }
                        i++;
                   }
                   // The sign checks use the parsed values; only after they pass does the settings
                   // object receive the changeMapMode results.
                   if (x1 < 0) 
                    {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported "
                                + "operation with the Device, or an invalid parameter value is used.");
                    }
                    if (y1 < 0) 
                    {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported "
                                + "operation with the Device, or an invalid parameter value is used.");
                    }
                    if (x2 < 0) 
                    {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported "
                                + "operation with the Device, or an invalid parameter value is used.");
                    }
                    if (y2 < 0) 
                    {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported "
                                + "operation with the Device, or an invalid parameter value is used.");
                    }
                    x1 = changeMapMode(x1, 0);
                    x2 = changeMapMode(x2, 0);
                    y1 = changeMapMode(y1, 0);
                    y2 = changeMapMode(y2, 0);
                    PIONEER_CurrentPrinterSetting.setx1PIONEER_PageModePrintArea(x1);
                    PIONEER_CurrentPrinterSetting.setx2PIONEER_PageModePrintArea(x2);
                    PIONEER_CurrentPrinterSetting.sety1PIONEER_PageModePrintArea(y1);
                    PIONEER_CurrentPrinterSetting.sety2PIONEER_PageModePrintArea(y2);
                    PIONEER_CurrentPrinterSetting.setpagearea(true);
                    
            }
            catch(Exception e)
            {
                // Catches every exception from the block, including the 106 errors for negative
                // values and NumberFormatException from a non-numeric part, and rethrows them all
                // with this one message.
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified String does not support"); 
            }
    }
        
    }

    @Override
    public int getPageModePrintDirection() throws JposException {
        if (PIONEER_PageModeStation != POSPrinterConst.PTR_S_RECEIPT) {
            return 0;
        } else {
            return PIONEER_PageModePrintDirection;
        }
    }

    /**
     * Accepts 1 to 4 and keeps the caller's value in the field, while the settings object gets
     * that value minus one, so 3 becomes 2. Any other value throws 106 before the pagedir flag is
     * set.
     */
    @Override
    public void setPageModePrintDirection(int PageModePrintDirection) throws JposException {
        
        if (PIONEER_PageModeStation != POSPrinterConst.PTR_S_RECEIPT) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The specified " + "station does not exist");
                out.flush();
            } 
                
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified station does not exist");
                
        } else {
            if (1 == PageModePrintDirection) {

                PIONEER_CurrentPrinterSetting.setPIONEER_PageModePrintDirection(0);
                PIONEER_PageModePrintDirection = PageModePrintDirection;
            } else if (3 == PageModePrintDirection) {
                PIONEER_CurrentPrinterSetting.setPIONEER_PageModePrintDirection(2);
                PIONEER_PageModePrintDirection = PageModePrintDirection;
            } else if (2 == PageModePrintDirection) {

                PIONEER_CurrentPrinterSetting.setPIONEER_PageModePrintDirection(1);
                PIONEER_PageModePrintDirection = PageModePrintDirection;
            } else if (4 == PageModePrintDirection) {

                PIONEER_CurrentPrinterSetting.setPIONEER_PageModePrintDirection(3);
                PIONEER_PageModePrintDirection = PageModePrintDirection;
            } else {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported "
                        + "operation with the Device, or an invalid parameter value is used.");
            }
            PIONEER_CurrentPrinterSetting.setpagedir(true);
        }
    }

    @Override
    public int getPageModeStation() throws JposException {
        return PIONEER_PageModeStation;
    }

    /**
     * checkOpenClaimEnable runs first; after that any value is stored without a range check, and
     * most page-mode methods act only when it is 2.
     */
    @Override
    public void setPageModeStation(int PageModeStation) throws JposException {
        checkOpenClaimEnable();
        PIONEER_PageModeStation = PageModeStation;
    }

    @Override
    public int getPageModeVerticalPosition() throws JposException {
        if (PIONEER_PageModeStation != POSPrinterConst.PTR_S_RECEIPT) {
            return 0;
        } else {
            return PIONEER_PageModeVerticalPosition;
        }
    }

    /**
     * Works like setPageModeHorizontalPosition. It requires station 2 and a non-negative value,
     * keeps the raw value for the getter, and sends the changeMapMode result to the settings
     * object together with its pagever flag.
     */
    @Override
    public void setPageModeVerticalPosition(int PageModeVerticalPosition) throws JposException {
        if (PIONEER_PageModeStation != POSPrinterConst.PTR_S_RECEIPT) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The specified " + "station does not exist");
                out.flush();
            }
            
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified station does not exist");
            
        } else if (PageModeVerticalPosition < 0) {


            throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported "
                    + "operation with the Device, or an invalid parameter value is used.");
        } else {
            this.PIONEER_PageModeVerticalPosition = PageModeVerticalPosition;

            int j = changeMapMode(PageModeVerticalPosition, 0);
            PIONEER_CurrentPrinterSetting.setPIONEER_PageModeVerticalPosition(j);
            PIONEER_CurrentPrinterSetting.setpagever(true);
        }

    }

    /**
     * Requires station 2 and the PageMode flag that pageModePrint(1) sets. It sends the same
     * cancel byte as pageModePrint(4), but it neither returns to standard mode nor resets the
     * stored area. Any exception from writeData becomes error 107.
     */
    @Override
    public void clearPrintArea() throws JposException 
    {
        if (PIONEER_PageModeStation != POSPrinterConst.PTR_S_RECEIPT) {
            
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified PageModeStation does not exist");

        } else if (!PageMode) {

            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Printer is not in Page Mode");

        } else {
            try {
                PIONEER_BaseCommPort.writeData(this, getCancelPrintDataPageMode(), 1);

            } catch (Exception e) {
                throw new JposException(JposConst.JPOS_E_NOHARDWARE, "The physical device is not connected to the system or is not powered on");
            }
        }
    }

    @Override
    public void compareFirmwareVersion(String string, int[] ints) throws JposException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Case 1 is handled before the checks because it is the case that sets PageMode. Every call,
     * case 1 included, then needs PageMode and station 2, and values other than 1 to 4 pass the
     * checks without sending anything.
     */
    @Override
    public void pageModePrint(int parm) throws JposException 
    {
     // 1: enter page mode, 2: print, 3: print and recover, 4: cancel
     if(parm == 1)
    {
            try {
                PIONEER_BaseCommPort.writeData(this, getSelectPageMode(), 1);
                // PageMode is set only after writeData returns, so a failed write leaves it false
                // and reports 107.
                PageMode=true;
                PIONEER_CurrentPrinterSetting.setPageModePrint(true);
            } catch (Exception e) {
                throw new JposException(JposConst.JPOS_E_NOHARDWARE, "The physical device is not connected to the system or is not powered on");
            }
        }

    
       if (!PageMode) 
       {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Printer is not in Page Mode");
        } 
       else if (PIONEER_PageModeStation != POSPrinterConst.PTR_S_RECEIPT) 
            {
            
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified PageModeStation does not exist");
            } 
            else if (PageMode) 
            {
                if (parm == 2) {
                    try {
                        PIONEER_BaseCommPort.writeData(this, getPrintDataPageMode (), 1);
                    } 
                    catch (Exception e) {
                        throw new JposException(JposConst.JPOS_E_NOHARDWARE, "The physical device is not connected to the system or is not powered on");
                        }
                    }
                                
                if (parm == 3) {
                    try {
                        PIONEER_BaseCommPort.writeData(this, getPrintAndRecoverPageMode(), 1);
                        // Cases 3 and 4 reset the stored area, horizontal position and direction
                        // through defaultPageModeArea after writing their bytes; case 2 keeps them
                        // for later calls.
                        defaultPageModeArea();
                    } 
                    catch (Exception e) {
                        throw new JposException(JposConst.JPOS_E_NOHARDWARE, "The physical device is not connected to the system or is not powered on");
                    }
                }
        
                if (parm == 4) {
                    try {
                        PIONEER_BaseCommPort.writeData(this, getCancelPrintDataPageMode(), 1);
                        // The cancel byte and the standard-mode selection go out as two separate
                        // writes. If the second write fails, the first has already been sent and
                        // 107 is still reported.
                        PIONEER_BaseCommPort.writeData(this, getSelectStandardMode(), 1);
                        defaultPageModeArea();
                    } 
                    catch (Exception e) {
                        throw new JposException(JposConst.JPOS_E_NOHARDWARE, "The physical device is not connected to the system or is not powered on");
                    }
                }  
            }
            
    }

    @Override
    public void updateFirmware(String string) throws JposException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Each of these getters builds a new array on every call, so a caller can modify the result
     * without affecting later calls.
     */
    public byte[] getSelectStandardMode ()
    {
        byte[] c = {0x1b,0x53};
        return c;
    }
    public byte[] getSelectPageMode ()
    {
        byte[] c = {0x1b,0x4c};
        return c;
    }
    public byte[] getPrintDataPageMode ()
    {
        byte[] c = {0x1b,0x0c};
        return c;
    }
    public byte[] getPrintAndRecoverPageMode ()
    {
        byte[] c = {0x0c};
        return c;
    }
    public byte[] getCancelPrintDataPageMode ()
    {
        byte[] c = {0x18};
        return c;
    }
    
     /**
      * Sets a zero area and horizontal position and clears the settings object's PageModePrint
      * flag. Direction is stored as 0 in the settings object but 1 in the field, which matches the
      * minus-one mapping of setPageModePrintDirection. Vertical position and the PageMode field
      * are left as they are.
      */
     public void defaultPageModeArea(){
        PIONEER_CurrentPrinterSetting.setx1PIONEER_PageModePrintArea(0);
        PIONEER_CurrentPrinterSetting.setx2PIONEER_PageModePrintArea(0);
        PIONEER_CurrentPrinterSetting.sety1PIONEER_PageModePrintArea(0);
        PIONEER_CurrentPrinterSetting.sety2PIONEER_PageModePrintArea(0);
        PIONEER_PageModeHorizontalPosition = 0;
        PIONEER_CurrentPrinterSetting.setPIONEER_PageModeHorizontalPosition(0);
        PIONEER_CurrentPrinterSetting.setPIONEER_PageModePrintDirection(0);
        PIONEER_PageModePrintDirection = 1;
        PIONEER_CurrentPrinterSetting.setPageModePrint(false);
    }
    
}
