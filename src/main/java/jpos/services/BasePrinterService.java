/*
 * Supplies the shared state and default behaviour for an abstract printer service: protected
 * fields hold capability and property values, which the constructor sets to a receipt-only profile
 * and subclasses read and update. setCharacterSet checks a requested character set against a
 * comma-separated list and maps it to a printer code page. setState and fireStatusUpdateEvent
 * together run a one-shot idle notification guarded by two flags. validateData accepts station 2
 * only, turns each literal "ESC|" into a real escape character, and passes the text to checkData,
 * which walks it column by column and hands each escape sequence to checkESC and then
 * checkReceiptESC.
 */
package jpos.services;
import java.util.StringTokenizer;
import java.util.Vector;
import jpos.BaseControl;
import jpos.JposException;
import jpos.PortComm.events.DataUpdateListener;
import jpos.PortComm.events.InputErrorListener;
import jpos.PortComm.events.LineStatusListener;
import jpos.PortComm.events.OutputEmptyListener;
import jpos.PortComm.events.OutputErrorListener;
import jpos.PortComm.events.PowerStatusListener;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.PortComm.CommControlException;
import jpos.JposConst;
import javax.comm.CommDriver;
import jpos.PortComm.CommControl;
import jpos.PortComm.IComm;
import java.io.File;
import jpos.PortComm.USBWinComm;
import jpos.POSPrinterConst;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import jpos.PortComm.events.DataUpdateEvent;
import jpos.PortComm.events.InputErrorEvent;
import jpos.PortComm.events.LineStatusEvent;
import jpos.PortComm.events.OutputEmptyEvent;
import jpos.PortComm.events.OutputErrorEvent;
import jpos.PortComm.events.PowerStatusEvent;


/**
 * Only concrete subclasses can be created; they inherit every field below along with the defaults
 * the constructor assigns.
 */
public abstract class BasePrinterService
  extends CommonService
  implements POSPrinterService113, LineStatusListener, PowerStatusListener, OutputEmptyListener, OutputErrorListener, DataUpdateListener, InputErrorListener
{
  boolean Toplg = false;
  byte[] TopLogo = null;
  int TopLogoWidth = 0;
  int TopLogoHieght = 0;
  boolean Logo_Set = false, Logo_1stTime = false;
  String Logo_path;
  int Logo_type;
  /**
   * Static, so these two 50000-byte buffers are allocated once when the class loads and are shared
   * by every instance.
   */
  static byte[][] logos = new byte[2][50000];
  /**
   * Static and public, so all instances and any other class share these three 16-byte rows;
   * NeedStat is also volatile, so a write on one thread is seen by readers on another.
   */
  public static byte[][] RetStat = new byte[3][16];
  public static volatile boolean NeedStat = false;
  public byte tempstat = 0, tempstat1 = 0;
  public static byte Chk_PI = 0x00;
  public static int align = 0x00;
  public static boolean Intializeenable = false;
  public static boolean PortOpen = false;
  public boolean state = false;

  protected boolean PIONEER_bCapStatisticsReporting = false;
  protected boolean PIONEER_bCapUpdateStatistics = false;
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
  protected boolean PIONEER_bCapJrnNearEndSensor = false;
  protected boolean PIONEER_bCapJrnUnderline = false;
  protected boolean PIONEER_bCapRecPresent = false;
  protected boolean PIONEER_bCapRec2Color = false;
  protected boolean PIONEER_bCapRecBarCode = false;
  protected boolean PIONEER_bCapRecBitmap = false;
  protected boolean PIONEER_bCapRecBold = false;
  protected int PIONEER_iCapRecCartridgeSensor = 0;
  protected int PIONEER_iCapRecColor = 0;
  protected boolean PIONEER_bCapRecDhigh = false;
  protected boolean PIONEER_bCapRecDwide = false;
  protected boolean PIONEER_bCapRecDwideDhigh = false;
  protected boolean PIONEER_bCapRecEmptySensor = false;
  protected boolean PIONEER_bCapRecItalic = false;
  protected boolean PIONEER_bCapRecLeft90 = false;
  /**
   * Field initializers run before the constructor body, so the constructor's 0 replaces this 2 on
   * every new instance; the same holds for each field the constructor reassigns, such as the
   * character set capability and error station.
   */
  protected int PIONEER_iCapRecMarkFeed = 2;
  protected boolean PIONEER_bCapRecNearEndSensor = false;
  protected boolean PIONEER_bCapRecPapercut = false;
  protected boolean PIONEER_bCapRecRight90 = false;
  protected boolean PIONEER_bCapRecRotate180 = false;
  protected boolean PIONEER_bCapRecStamp = false;
  protected boolean PIONEER_bCapRecUnderline = false;
  protected boolean PIONEER_bCapSlpPresent = false;
  protected boolean PIONEER_bCapSlpFullslip = false;
  protected boolean PIONEER_bCapSlp2Color = false;
  protected boolean PIONEER_bCapSlpBarCode = false;
  protected boolean PIONEER_bCapSlpBitmap = false;
  protected boolean PIONEER_bCapSlpBothSidesPrint = false;
  protected int PIONEER_iCapSlpCartridgeSensor = 0;
  protected int PIONEER_iCapSlpColor = 0;
  protected boolean PIONEER_bCapSlpBold = false;
  protected boolean PIONEER_bCapSlpDhigh = false;
  protected boolean PIONEER_bCapSlpDwide = false;
  protected boolean PIONEER_bCapSlpDwideDhigh = false;
  protected boolean PIONEER_bCapSlpEmptySensor = false;
  protected boolean PIONEER_bCapSlpItalic = false;
  protected boolean PIONEER_bCapSlpLeft90 = false;
  protected boolean PIONEER_bCapSlpNearEndSensor = false;
  protected boolean PIONEER_bCapSlpRight90 = false;
  protected boolean PIONEER_bCapSlpRotate180 = false;
  protected boolean PIONEER_bCapSlpUnderline = false;
  protected boolean PIONEER_bAsyncMode = false;
  protected int PIONEER_iCartridgeNotify = JposConst.JPOS_PN_DISABLED;
  protected int PIONEER_iCharacterSet = 0;
  /**
   * The constructor does not assign this, so it stays null until other code fills it;
   * setCharacterSet tokenizes it and getCharacterSetList returns it as is.
   */
  protected String PIONEER_strCharacterSetList = null;
  protected boolean PIONEER_bCoverOpen = false;
  protected int PIONEER_iErrorLevel = 1;
  protected int PIONEER_iErrorStation = 0;
  protected String PIONEER_strErrorString = null;
  protected String PIONEER_strFontTypefaceList = null;
  protected boolean PIONEER_bFlagWhenIdle = false;
  protected boolean PIONEER_bMapCharacterSet = false;
  protected int PIONEER_iMapMode = 0;
  protected int PIONEER_iRotateSpecial = 0;
  protected int PIONEER_iLineChars = 0;
  protected int PIONEER_iLineHeight = 0;
  protected int PIONEER_iLineSpacing = 5;
  protected boolean PIONEER_bLetterQuality = false;
  protected String PIONEER_strJrnLineCharsList = null;
  protected int PIONEER_iJrnLineWidth = 0;
  protected boolean PIONEER_bJrnEmpty = false;
  protected boolean PIONEER_bJrnNearEnd = false;
  protected int PIONEER_iJrnCartridgeState = 0;
  protected int PIONEER_iJrnCurrentCartridge = 0;
  protected String PIONEER_strRecLineCharsList = null;
  protected int PIONEER_iRecLineWidth = 0;
  protected boolean PIONEER_bRecEmpty = false;
  protected boolean PIONEER_bRecNearEnd = false;
  protected int PIONEER_iRecSidewaysMaxLines = 0;
  protected int PIONEER_iRecSidewaysMaxChars = 0;
  protected int PIONEER_iRecLinesToPaperCut = 0;
  protected int PIONEER_iRecCurrentCartridge = 0;
  protected String PIONEER_strRecBarCodeRotationList = null;
  protected String PIONEER_strRecBitmapRotationList = null;
  protected String PIONEER_strSlpLineCharsList = null;
  protected int PIONEER_iSlpLineWidth = 0;
  protected boolean PIONEER_bSlpEmpty = false;
  protected boolean PIONEER_bSlpNearEnd = false;
  protected int PIONEER_iSlpSidewaysMaxLines = 0;
  protected int PIONEER_iSlpSidewaysMaxChars = 0;
  protected int PIONEER_iSlpMaxLines = 0;
  protected int PIONEER_iSlpLinesNearEndToEnd = 0;
  protected String PIONEER_strSlpBarCodeRotationList = null;
  protected String PIONEER_strSlpBitmapRotationList = null;
  protected int PIONEER_iSlpPrintSide = 0;
  protected int PIONEER_iSlpCartridgeState = 0;
  protected int PIONEER_iSlpCurrentCartridge = 0;
  protected int PIONEER_iRecCartridgeState = 0;

  /**
   * Printer code page chosen by setCharacterSet from the requested character set.
   */
  protected int PIONEER_iCodePage = 0;
  protected int PIONEER_iRotateMode = 0;
  protected int PIONEER_iOrgRotateMode = 1;
  protected int PIONEER_iBarcodeRotateMode = 0;
  protected int PIONEER_iBitmapRotateMode = 0;

  /**
   * Volatile, so updates made on one thread are visible to others without locking.
   */
  protected volatile boolean PIONEER_bPowerOn = false;
  protected volatile boolean PIONEER_bFireEvent = false;
  /**
   * True while a status 1001 event queued by setState has not yet been fired; it stops setState
   * from queuing a second one.
   */
  protected boolean PIONEER_bIdleEvent = false;

  protected int PIONEER_iCharFontType = 0;
  protected String PIONEER_strPortName = null;
  protected String PIONEER_PID = null;
  protected String PIONEER_strSupportSymbology = null;
  protected int PIONEER_iBaudRate = 0;
  protected int PIONEER_iCode128Type = 110;
  protected CurrentPrinterSetting PIONEER_CurrentPrinterSetting;
  protected IPrinterEquivalentCommands printerCommands = null;

  protected Vector transactionPrint = new Vector();
  protected boolean bTransactionPrint = false;

  protected ErrorEvent PIONEER_eErrorEvent = null;

  protected boolean PIONEER_bOutputPending = false;
  protected boolean PIONEER_bPrintNormalFlag = false;

  protected int PIONEER_PageModeStation;
  protected String PIONEER_PageModePrintArea;
  protected int PIONEER_PageModeHorizontalPosition;
  protected int PIONEER_PageModeVerticalPosition;
  protected int PIONEER_PageModePrintDirection;
  protected boolean PageMode;
  public String[] PageMode_buffer;
  protected int PageMode_Size = 0;
  Vector PM_buffer = null;

  /**
   * Writes a fixed three-byte command to the port; a failed write is reported as E_FAILURE.
   */
  public void send() throws JposException

  {

    try {

      byte[] cmd = new byte[3];

      cmd[0] = 29;

      cmd[1] = 97;

      cmd[2] = 15;

      PIONEER_BaseCommPort.writeData(this, cmd, 1);

    } catch (Exception ex) {
      if (this.PIONEER_strLogging.equals("file")) {
        out.println("[" + PutDateTime() + "]" + "[BasePrinterService]" + ex.getMessage());
        out.flush();
      }
      throw new JposException(JposConst.JPOS_E_FAILURE, "The device can not perform the requested operation");
    }

  }

  /**
   * Journal and slip capabilities all end up false, while the receipt station reports itself
   * present with bar code, bitmap, bold, double size, rotation, paper cut, stamp and underline
   * support.
   */
  public BasePrinterService()
  {
    this.PIONEER_bCapStatisticsReporting = false;
    this.PIONEER_bCapUpdateStatistics = false;

    this.PIONEER_iOutputID = 0;

    this.PIONEER_iCapCharacterSet = 998;

    this.PIONEER_bCapConcurrentJrnRec = false;
    this.PIONEER_bCapConcurrentJrnSlp = false;
    this.PIONEER_bCapConcurrentRecSlp = false;
    this.PIONEER_bCapCoverSensor = false;
    this.PIONEER_bCapMapCharacterSet = true;
    this.PIONEER_bCapTransaction = true;

    this.PIONEER_bCapJrnPresent = false;
    this.PIONEER_bCapJrn2Color = false;
    this.PIONEER_bCapJrnBold = false;
    this.PIONEER_iCapJrnCartridgeSensor = 0;
    this.PIONEER_iCapJrnColor = 0;
    this.PIONEER_bCapJrnDhigh = false;
    this.PIONEER_bCapJrnDwide = false;
    this.PIONEER_bCapJrnDwideDhigh = false;
    this.PIONEER_bCapJrnEmptySensor = false;
    this.PIONEER_bCapJrnItalic = false;
    this.PIONEER_bCapJrnNearEndSensor = false;
    this.PIONEER_bCapJrnUnderline = false;

    this.PIONEER_bCapRecPresent = true;
    this.PIONEER_bCapRec2Color = false;
    this.PIONEER_bCapRecBarCode = true;
    this.PIONEER_bCapRecBitmap = true;
    this.PIONEER_bCapRecBold = true;
    this.PIONEER_iCapRecCartridgeSensor = 0;
    this.PIONEER_iCapRecColor = 2;
    this.PIONEER_bCapRecDhigh = true;
    this.PIONEER_bCapRecDwide = true;
    this.PIONEER_bCapRecDwideDhigh = true;
    this.PIONEER_bCapRecEmptySensor = true;
    this.PIONEER_bCapRecItalic = false;
    this.PIONEER_bCapRecLeft90 = true;
    this.PIONEER_iCapRecMarkFeed = 0;
    this.PIONEER_bCapRecNearEndSensor = true;
    this.PIONEER_bCapRecPapercut = true;
    this.PIONEER_bCapRecRight90 = true;
    this.PIONEER_bCapRecRotate180 = true;
    this.PIONEER_bCapRecStamp = true;
    this.PIONEER_bCapRecUnderline = true;

    this.PIONEER_bCapSlpPresent = false;
    this.PIONEER_bCapSlpFullslip = false;
    this.PIONEER_bCapSlp2Color = false;
    this.PIONEER_bCapSlpBarCode = false;
    this.PIONEER_bCapSlpBitmap = false;
    this.PIONEER_bCapSlpBothSidesPrint = false;
    this.PIONEER_iCapSlpCartridgeSensor = 0;
    this.PIONEER_iCapSlpColor = 0;
    this.PIONEER_bCapSlpBold = false;
    this.PIONEER_bCapSlpDhigh = false;
    this.PIONEER_bCapSlpDwide = false;
    this.PIONEER_bCapSlpDwideDhigh = false;
    this.PIONEER_bCapSlpEmptySensor = false;
    this.PIONEER_bCapSlpItalic = false;
    this.PIONEER_bCapSlpLeft90 = false;
    this.PIONEER_bCapSlpNearEndSensor = false;
    this.PIONEER_bCapSlpRight90 = false;
    this.PIONEER_bCapSlpRotate180 = false;
    this.PIONEER_bCapSlpUnderline = false;

    this.PIONEER_bRecEmpty = false;
    this.PIONEER_bRecNearEnd = false;
    this.PIONEER_iRecLinesToPaperCut = 0;
    this.PIONEER_strRecBarCodeRotationList = "";
    this.PIONEER_strRecBitmapRotationList = "";
    // Receipt, journal and slip cartridge states all start at this same value, and each current
    // cartridge starts at 1.
    this.PIONEER_iRecCartridgeState = 268435456;
    this.PIONEER_iRecCurrentCartridge = 1;

    this.PIONEER_bAsyncMode = false;
    this.PIONEER_iCartridgeNotify = JposConst.JPOS_PN_DISABLED;
    this.PIONEER_iCharacterSet = 0;
    this.PIONEER_bCoverOpen = false;
    this.PIONEER_iErrorLevel = 1;
    // Station 2 is also the only station validateData accepts.
    this.PIONEER_iErrorStation = 2;
    this.PIONEER_strErrorString = "";
    this.PIONEER_strFontTypefaceList = "";
    // Starting true means the first setState call to state 2 queues an idle status event.
    this.PIONEER_bFlagWhenIdle = true;
    this.PIONEER_bMapCharacterSet = true;
    this.PIONEER_iMapMode = 1;
    this.PIONEER_iRotateSpecial = 1;
    this.PIONEER_strJrnLineCharsList = "";
    this.PIONEER_iJrnLineWidth = 0;
    this.PIONEER_bJrnEmpty = false;
    this.PIONEER_bJrnNearEnd = false;
    this.PIONEER_iJrnCartridgeState = 268435456;
    this.PIONEER_iJrnCurrentCartridge = 1;
    this.PIONEER_strSlpLineCharsList = "";
    this.PIONEER_iSlpLineWidth = 0;
    this.PIONEER_bSlpEmpty = false;
    this.PIONEER_bSlpNearEnd = false;
    this.PIONEER_iSlpSidewaysMaxLines = 0;
    this.PIONEER_iSlpSidewaysMaxChars = 0;
    this.PIONEER_iSlpMaxLines = 0;
    this.PIONEER_iSlpLinesNearEndToEnd = 0;
    this.PIONEER_iSlpPrintSide = 0;
    this.PIONEER_iSlpCartridgeState = 268435456;
    this.PIONEER_iSlpCurrentCartridge = 1;
  }

  /**
   * Empty hook that subclasses can override.
   */
  protected void setJposSetting() {}

  public synchronized void setCharacterSet(int characterset)
    throws JposException
  {
    checkOpenClaimEnable();

    // The constructor sets this flag true, so the call fails here only if other code has cleared
    // it.
    if (!this.PIONEER_bMapCharacterSet) {
      throw new JposException(7004, "MapCharacterSet property is false");
    }
    // Each comma-separated token is trimmed and compared as text with the decimal form of the
    // request, so a list "437, 850" accepts 850 because " 850" trims to "850", while a token
    // "0850" would not match.
    StringTokenizer tokcharacterset = new StringTokenizer(this.PIONEER_strCharacterSetList, ",");

    boolean flg = false;
    while (tokcharacterset.hasMoreTokens()) {
      String str = tokcharacterset.nextToken().trim();
      if (str.equals(Integer.toString(characterset))) {
        flg = true;
        break;
      }
    }
    if (!flg) {
      if (this.PIONEER_strLogging.equals("file")) {
        out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.Common.JposPrinterConstant:Can not set the specified Character set");
        out.flush();
      }
      throw new JposException(7004, "Can not set the specified Character set");
    }
    // The code page is reset first, so it never keeps a value left over from an earlier call.
    this.PIONEER_iCodePage = 0;

    // Map the JavaPOS character set to the printer's code page number
    switch (characterset)
    {
    case 437:
      this.PIONEER_iCodePage = 0;

      this.PIONEER_iCharacterSet = characterset;
      break;
    case 850:
      this.PIONEER_iCodePage = 2;

      this.PIONEER_iCharacterSet = characterset;
      break;
    case 852:
      // Example: a request for 852 stores code page 18.
      this.PIONEER_iCodePage = 18;

      this.PIONEER_iCharacterSet = characterset;
      break;
    case 866:
      this.PIONEER_iCodePage = 17;

      this.PIONEER_iCharacterSet = characterset;

      break;
    case 860:
      this.PIONEER_iCodePage = 3;

      this.PIONEER_iCharacterSet = characterset;

      break;
    case 1252:
      this.PIONEER_iCodePage = 16;

      this.PIONEER_iCharacterSet = characterset;

      break;
    case 863:
      this.PIONEER_iCodePage = 4;

      this.PIONEER_iCharacterSet = characterset;

      break;
    case 865:
      this.PIONEER_iCodePage = 5;

      this.PIONEER_iCharacterSet = characterset;

      break;
    case 858:
      this.PIONEER_iCodePage = 19;
      this.PIONEER_iCharacterSet = characterset;

      break;
    // A listed set that matches none of the nine cases above falls back to code page 0 and is
    // still stored.
    default:
      this.PIONEER_iCodePage = 0;

      this.PIONEER_iCharacterSet = characterset;
    }

    // Every path stores the requested value, so after a successful call the property equals the
    // argument.
    this.PIONEER_iCharacterSet = characterset;
  }

  public String getCharacterSetList()
    throws JposException
  {
    // Reading only calls checkOpened, whereas the setter calls checkOpenClaimEnable.
    checkOpened();

    return this.PIONEER_strCharacterSetList;
  }

  protected BaseControl getEventSource()
  {
    return this.PIONEER_EventSource;
  }

  protected synchronized void setState(int newState)
  {
    this.PIONEER_iState = newState;

    // At most one status 1001 event is queued per arming, because bIdleEvent stays true until
    // fireStatusUpdateEvent delivers it; that method also clears FlagWhenIdle, so later
    // transitions queue nothing until the flag is set true again.
    if ((this.PIONEER_bFlagWhenIdle) && 
      (this.PIONEER_iState == JposConst.JPOS_S_IDLE) && (!this.PIONEER_bIdleEvent)) {
      this.PIONEER_bIdleEvent = true;

      StatusUpdateEvent statusEvent = new StatusUpdateEvent(this.PIONEER_EventSource, 1001);

      // The event is queued through addEventObject instead of being delivered here.
      addEventObject(statusEvent);
    }
  }

  /**
   * Each fire method passes its event unchanged to the matching method of cb.
   */
  protected void fireDataEvent(DataEvent dataEvent)
  {
    this.cb.fireDataEvent(dataEvent);
  }

  protected void fireDirectIOEvent(DirectIOEvent directIOEvent) {
    this.cb.fireDirectIOEvent(directIOEvent);
  }

  protected void fireErrorEvent(ErrorEvent errorEvent) {
    this.cb.fireErrorEvent(errorEvent);
  }

  protected void fireOutputCompleteEvent(OutputCompleteEvent outputCompleteEvent) {
    this.cb.fireOutputCompleteEvent(outputCompleteEvent);
  }

  protected void fireStatusUpdateEvent(StatusUpdateEvent statusEvent) {
    // Delivering the idle event clears both flags, which ends the one-shot cycle that setState
    // started.
    if (statusEvent.getStatus() == 1001) {
      this.PIONEER_bIdleEvent = false;
      this.PIONEER_bFlagWhenIdle = false;
    }

    this.cb.fireStatusUpdateEvent(statusEvent);
  }

  public synchronized void validateData(int station, String data)
    throws JposException
  {
    checkOpenClaimEnable();
    // Any station number other than 2 is logged when file logging is on and fails with error code
    // 106.
    if (station != POSPrinterConst.PTR_S_RECEIPT) {
      if (this.PIONEER_strLogging.equals("file")) {
        out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst : The specified station does not exist.");
        out.flush();
      }
      throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified station does not exist.");
    }
    try
    {
      // Replace each textual "ESC|" with the real escape character followed by '|'
      while (data.indexOf("ESC|") != -1)
      {
        String str = "";
        // When the marker starts the string, only the text after its four characters is kept,
        // prefixed with the escape pair.
        if (data.indexOf("ESC|") == 0) {
          str = data.substring(data.indexOf("ESC|") + 4, data.length());
          str = "\033|" + str;
          data = str; continue;
        }
        // Example: "AESC|bC" splits into "A" and "bC" and becomes "A", escape, "|bC"; the inserted
        // pair holds no 'E', 'S' or 'C', so each pass removes one marker and the loop ends.
        String str1 = data.substring(0, data.indexOf("ESC|"));
        String str2 = data.substring(data.indexOf("ESC|") + 4, data.length());

        data = str1 + "\033|" + str2;
      }

    }
    catch (Exception ex)
    {
      System.out.println("exception in printdata: " + ex.getMessage());
    }
    // Validation runs on the converted text, so a typed "ESC|" and a real escape character
    // followed by '|' are both checked as escape sequences.
    checkData(data);
  }

  /**
   * argCount counts the plain characters since the last newline; a newline resets it to 0, and at
   * each escape pair checkESC receives the count and returns the one to carry on with.
   */
  protected void checkData(String data) throws JposException {
    int argCount = 0x0;

    for (int i = 0; i < data.length(); i++) {
      char ch = data.charAt(i);
      if (ch == '\n')
        argCount = 0;
      else if (data.startsWith("\033|", i)) {
        // retCount is a one-element array so checkESC can hand back a second value: on entry it
        // holds the current count, and on return it holds how far to advance from the escape
        // character, with the loop's own increment adding one more.
        int[] retCount = new int[1];
        retCount[0] = argCount;
        argCount = checkESC(data, i + 2, retCount);
        // Example: for "ab" followed by an escape pair at the end, checkESC leaves 1, so i moves
        // from 2 to 3 and the loop increment ends the walk with argCount still 2.
        i += retCount[0];
      } else {
        argCount++;
      }
    }
  }

  /**
   * Reads an optional number after the escape pair that ends just before ptr, then hands the
   * numeric value and the following position to checkReceiptESC and returns its result.
   */
  protected int checkESC(String data, int ptr, int[] retCount)
    throws JposException
  {
    int ppmArgc = 0;
    boolean ppmArgc_set = false;
    int retVal = 1;
    int retVal2;
    // When nothing follows the escape pair, the incoming count is returned unchanged and retCount
    // is set to 1, which makes checkData step over just the '|'.
    if (ptr > data.length() - 1) {
      retVal2 = retVal;
      retVal = retCount[0];
      retCount[0] = retVal2;

      return retVal;
    }

    // Read an optional numeric argument of up to 9 digits
    if ((data.charAt(ptr) >= '0') && (data.charAt(ptr) <= '9')) {
      // Stopping at nine digits keeps the value at most 999,999,999, below the int maximum, so the
      // accumulation cannot overflow; a tenth digit stays at ptr for checkReceiptESC to see.
      for (retVal2 = ptr; (retVal2 < ptr + 9) && (retVal2 < data.length()); retVal2++) {
        char ch = data.charAt(retVal2);
        if ((ch < '0') || (ch > '9')) {
          break;
        }
        ppmArgc = ppmArgc * 10 + ch - '0';
      }
      // Example: for an escape pair followed by "25uC" with ptr at 2, the loop reads '2' and '5'
      // and stops at index 4 on 'u', giving ppmArgc 25, retVal 3 and ptr 4.
      retVal += retVal2 - ptr;
      ptr = retVal2;
      ppmArgc_set = true;
    }

    // -1 marks a missing number, which keeps it distinct from an explicit 0.
    if (!ppmArgc_set) {
      ppmArgc = -1;
    }
    // retCount still holds the count checkData passed in, and checkData advances by whatever
    // checkReceiptESC leaves there.
    retVal2 = checkReceiptESC(data, ppmArgc, ptr, retCount);

    return retVal2;
  }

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

	/**
	 * Static, so it is shared by every instance of every subclass; setDeviceEnabled sets it to
	 * true before sending the enable commands to the port.
	 */
	/**
	 * Must be true for an enable request to set the enabled flag; setDeviceEnabled reads it right
	 * after Chk_ValidPI, and nothing in this class assigns it.
	 */

	/**
	 * Capability values returned unchanged by the getters below; they keep these defaults unless
	 * other code assigns them, and the receipt flags further down also decide which escape
	 * sequences checkReceiptESC accepts.
	 */
	/**
	 * Volatile so a write from another thread is seen; setDeviceEnabled reads it to choose between
	 * two power states when power reporting capability is 2 and line status 4 is false.
	 */
	/**
	 * Held false while setDeviceEnabled changes state and set back to true just before
	 * notifyJposEvent is called.
	 */
	/**
	 * Must be non-null before checkReceiptESC runs: it supplies the top and bottom logos and the
	 * bitmap count that bounds the "B" sequence.
	 */
	/**
	 * Supplies the reset, sensor and status byte commands sent on enable; if it is still null
	 * then, the NullPointerException is caught by the generic handler in setDeviceEnabled and only
	 * logged.
	 */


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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Top logo does not exist");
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Bottom logo does not exist");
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Stamp is not supported.");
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Bold is not supported.");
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Bold is not supported.");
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Italic is not supported.");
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Paper cut is not supported.");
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
						throw new JposException(JposConst.JPOS_E_ILLEGAL, "Paper cut value is not supported.");
					}// end if
				}else{
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Feed and cut is not supported.");
						out.flush();
					}// end if
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Feed and cut is not supported.");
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
						throw new JposException(JposConst.JPOS_E_ILLEGAL, "Feed, cut and stamp is not supported.");
					}// end if
				}else{
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst :Feed,cut and stamp is not supported.");
						out.flush();
					}// end if
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Feed, cut and stamp is not supported.");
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Bitmap number is not supported.");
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
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Unit feed is not supported.");
			}else if (printData.startsWith("rF", iPos)){
				if (PIONEER_strLogging.equals("file")){
					out.println("[" + PutDateTime()+ "]" +
							"[BasePrinterService] jpos.JposConst : Reverse feed is not supported.");
					out.flush();
				}// end if
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Reverse feed is not supported.");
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Embedded data length is shorter than specified length.");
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "FontTypeFace value is not supported.");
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Underline is not supported.");
				}// end if
			}else if (printData.startsWith("rC", iPos)){
				if (PIONEER_strLogging.equals("file")){
					out.println("[" + PutDateTime()+ "]" +
							"[BasePrinterService] jpos.JposConst : Alternate color is not supported.");
					out.flush();
				}// end if
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Alternate color not supported.");
			}else if (printData.startsWith("sC", iPos)){
				if (PIONEER_strLogging.equals("file")){
					out.println("[" + PutDateTime()+ "]" +
							"[BasePrinterService] jpos.JposConst : Shadow is not supported.");
					out.flush();
				}// end if
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "shadow is not supported.");
			}else if (printData.startsWith("C", iPos)){//check whether font size is valid
				// Accepts sizes 1 through 4, so a missing number (-1) or 0 throws.
				if ((iLenLimit < 1) || (iLenLimit > 4)){
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Fontsize is not supported.");
						out.flush();
					}// end if
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "fontsize is not supported.");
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Horizontal scaling value "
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Vertical scaling value "
							+ iLenLimit + " not supported.");
				}// end if
				ESC_Length = ESC_Length + 2;
			}else if (printData.startsWith("fC", iPos)){
				if (PIONEER_strLogging.equals("file")){
					out.println("[" + PutDateTime()+ "]" +
							"[BasePrinterService] jpos.JposConst :Full color is not supported.");
					out.flush();
				}// end if
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Full color is not supported.");
			}else {
				if (PIONEER_strLogging.equals("file")){
					out.println("[" + PutDateTime()+ "]" +
							"[BasePrinterService] jpos.JposConst :Escape sequence is not supported.");
					out.flush();
				}
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Escape sequence is not supported.");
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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Control already enabled.");
				}else if (! bEnable){
					if (PIONEER_strLogging.equals("file")){
						out.println("[" + PutDateTime()+ "]" +
								"[BasePrinterService] jpos.JposConst : Control already enabled");
						out.flush();
					}// end if
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Control already disabled.");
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
						throw new JposException(JposConst.JPOS_E_DISABLED, "The physical device is not Enabled");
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
						if (PIONEER_iPowerNotify == JposConst.JPOS_PN_ENABLED){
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
							addEventObject(new StatusUpdateEvent(PIONEER_EventSource,iTmpStatus));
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
						throw new JposException(JposConst.JPOS_E_NOHARDWARE,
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
			byte[] lineSpacingCommand = {27, '2'};//set line spacing
			PIONEER_BaseCommPort.writeData(this, lineSpacingCommand, 1);
		}catch (Exception e){}

		try{
			byte[] motionUnitCommand = {29, 'P', (byte)180, (byte)'h'};// Horizontal and vertical motion unit
			PIONEER_BaseCommPort.writeData(this, motionUnitCommand, 1);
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

  /*
   * Keeps the printer properties of a POS printer service in protected fields and serves them
   * through the getters and setters of the service interface. Getters first call checkOpened or the
   * stricter checkOpenClaimEnable and then return the field. Setters check their argument against
   * capability flags or fixed accepted values. On rejection they write a timestamped line to out
   * when PIONEER_strLogging is "file" and throw a JposException. setRecLineChars is the one path
   * that reaches the device: it parses the configured list of line widths, picks a width, writes to
   * PIONEER_BaseCommPort and then calls setRecCharacterFontInfo.
   */

  /**
   * Holds the capability and property state that the getters and setters below read and write, and
   * registers as a listener for the port's line, power, output and input events. Fields such as
   * PIONEER_bDeviceEnabled, PIONEER_iState, PIONEER_strLogging and out are inherited from
   * CommonService and shared with it.
   */
	
  // Different variables to track the status of the vendor specific properties and methods
  /**
   * Capability flags default to false and are returned exactly as last assigned. Code that assigns
   * them must do so before clients query them, or clients see the defaults.
   */
  /**
   * Integer capabilities start at 0, while the receipt mark-feed capability below starts at 2.
   * Each getter returns the field without translating it.
   */
  /**
   * Mutable properties start here, followed by their defaults. getErrorString returns null, and
   * setRecLineChars cannot run, until the string fields are assigned.
   */
  /**
   * Defaults to 0, which setMapMode would reject, so getMapMode reports 0 until a valid mode
   * between 1 and 4 is stored.
   */
  /**
   * getRecLineSpacing returns this value unconverted, so a caller sees 5 until it is reassigned.
   */
  /**
   * Must be a non-null, comma-separated list of integers in ascending order. setRecLineChars
   * treats the last entry as the widest allowed width and picks the first entry that is at least
   * the requested width.
   */
  /**
   * Index into PIONEER_strRecLineCharsList of the width chosen by setRecLineChars. For example,
   * index 1 for the list "42,56" after a request of 48.
   */
  /**
   * Must be assigned before setRecLineChars or getRecLineHeight is called, because both
   * dereference it without a null check.
   */

  /**
   * Each capability getter has the same shape: checkOpened runs first, so a closed service fails
   * there and the field is never read.
   */
  @Override
  public boolean getCapJrnNearEndSensor() throws JposException {

	  checkOpened();
	  return PIONEER_bCapJrnNearEndSensor;
  }

  @Override
  public boolean getCapJrnUnderline() throws JposException {

	  checkOpened();
	  return PIONEER_bCapJrnUnderline;
  }

  @Override
  public boolean getCapRecPresent() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecPresent;
  }

  @Override
  public boolean getCapRec2Color() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRec2Color;
  }

  @Override
  public boolean getCapRecBarCode() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecBarCode;
  }

  @Override
  public boolean getCapRecBitmap() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecBitmap;
  }

  @Override
  public boolean getCapRecBold() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecBold;
  }

  @Override
  public int getCapRecCartridgeSensor() throws JposException {

	  checkOpened();
	  return PIONEER_iCapRecCartridgeSensor;
  }

  @Override
  public int getCapRecColor() throws JposException {

	  checkOpened();
	  return PIONEER_iCapRecColor;
  }

  @Override
  public boolean getCapRecDhigh() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecDhigh;
  }

  @Override
  public boolean getCapRecDwide() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecDwide;
  }

  @Override
  public boolean getCapRecDwideDhigh() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecDwideDhigh;
  }

  @Override
  public boolean getCapRecEmptySensor() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecEmptySensor;
  }

  @Override
  public boolean getCapRecItalic() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecItalic;
  }

  @Override
  public boolean getCapRecLeft90() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecLeft90;
  }

  @Override
  public int getCapRecMarkFeed() throws JposException {
	  
	  checkOpened();
	  return PIONEER_iCapRecMarkFeed;
  }

  @Override
  public boolean getCapRecNearEndSensor() throws JposException {
	  
	  checkOpened();
	  return PIONEER_bCapRecNearEndSensor;
  }

  @Override
  public boolean getCapRecPapercut() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecPapercut;
  }

  @Override
  public boolean getCapRecRight90() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecRight90;
  }

  @Override
  public boolean getCapRecRotate180() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecRotate180;
  }

  @Override
  public boolean getCapRecStamp() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecStamp;
  }

  @Override
  public boolean getCapRecUnderline() throws JposException {

	  checkOpened();
	  return PIONEER_bCapRecUnderline;
  }

  @Override
  public boolean getCapSlpPresent() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpPresent;
  }

  @Override
  public boolean getCapSlpFullslip() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpFullslip;
  }

  @Override
  public boolean getCapSlp2Color() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlp2Color;
  }

  @Override
  public boolean getCapSlpBarCode() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpBarCode;
  }

  @Override
  public boolean getCapSlpBitmap() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpBitmap;
  }

  @Override
  public boolean getCapSlpBothSidesPrint() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpBothSidesPrint;
  }

  @Override
  public int getCapSlpCartridgeSensor() throws JposException {

	  checkOpened();
	  return PIONEER_iCapSlpCartridgeSensor;
  }

  @Override
  public int getCapSlpColor() throws JposException {

	  checkOpened();
	  return PIONEER_iCapSlpColor;
  }

  @Override
  public boolean getCapSlpBold() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpBold;
  }

  @Override
  public boolean getCapSlpDhigh() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpDhigh;
  }

  @Override
  public boolean getCapSlpDwide() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpDwide;
  }

  @Override
  public boolean getCapSlpDwideDhigh() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpDwideDhigh;
  }

  @Override
  public boolean getCapSlpEmptySensor() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpEmptySensor;
  }

  @Override
  public boolean getCapSlpItalic() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpItalic;
  }

  @Override
  public boolean getCapSlpLeft90() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpLeft90;
  }

  @Override
  public boolean getCapSlpNearEndSensor() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpNearEndSensor;
  }

  @Override
  public boolean getCapSlpRight90() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpRight90;
  }

  @Override
  public boolean getCapSlpRotate180() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpRotate180;
  }

  @Override
  public boolean getCapSlpUnderline() throws JposException {

	  checkOpened();
	  return PIONEER_bCapSlpUnderline;
  }

  @Override
  public boolean getAsyncMode() throws JposException {

	  checkOpened();
	  return PIONEER_bAsyncMode;
  }

  /**
   * The only check is that the service is open, so any boolean is accepted and stored.
   * Synchronization keeps the write ordered with the other synchronized setters.
   */
  @Override
  public synchronized void setAsyncMode(boolean AsyncMode) throws JposException {

	  checkOpened();
	  PIONEER_bAsyncMode = AsyncMode;
  }

  @Override
  public int getCartridgeNotify() throws JposException {

	  checkOpened();
	  return PIONEER_iCartridgeNotify;
  }

  /**
   * The argument is never stored, and every call that passes checkOpened throws. A disabled device
   * gets code 105; an enabled one gets 109.
   */
  @Override
  public synchronized void setCartridgeNotify(int CartridgeNotify) throws JposException {

	  checkOpened();
	  if (PIONEER_bDeviceEnabled == false) 
	  {
		  // equals is called on PIONEER_strLogging, so that field must be non-null here. The flush
		  // pushes the entry out before the exception unwinds the call.
		  if (PIONEER_strLogging.equals("file")) 
		  { 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "Device not enabled");
			out.flush();
		  }
		  throw new JposException(JposConst.JPOS_E_DISABLED, "Device not enabled");
	  }
	  else 
	  {
		  if (PIONEER_strLogging.equals("file")) 
		  { 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "Device does not have a cartridge sensor");
			out.flush();
		  }
		  throw new JposException(JposConst.JPOS_E_NOEXIST, "Device does not have a cartridge sensor");
	  }
  }

  /**
   * Uses checkOpenClaimEnable rather than checkOpened, so reading the character set needs the
   * device open, claimed and enabled, not just open.
   */
  @Override
  public int getCharacterSet() throws JposException {

	  checkOpenClaimEnable();
	  return PIONEER_iCharacterSet;
  }

  @Override
  public boolean getCoverOpen() throws JposException {

	  checkOpenClaimEnable();
	  return PIONEER_bCoverOpen;
  }

  @Override
  public int getErrorLevel() throws JposException {

	  checkOpened();
	  return PIONEER_iErrorLevel;
  }

  @Override
  public int getErrorStation() throws JposException {

	  checkOpened();
	  return PIONEER_iErrorStation;
  }

  @Override
  public String getErrorString() throws JposException {

	  checkOpened();
	  return PIONEER_strErrorString;
  }

  @Override
  public String getFontTypefaceList() throws JposException {

	  checkOpened();
	  return PIONEER_strFontTypefaceList;
  }

  @Override
  public boolean getFlagWhenIdle() throws JposException {

	  checkOpened();
	  return PIONEER_bFlagWhenIdle;
  }

  /**
   * Acts only when the value changes, so setting true twice queues at most one event. Setting
   * false clears the flag but never queues anything.
   */
  @Override
  public synchronized void setFlagWhenIdle(boolean FlagWhenIdle) throws JposException {

	  checkOpened();
	  if (PIONEER_bFlagWhenIdle != FlagWhenIdle) 
	  {
		  PIONEER_bFlagWhenIdle = FlagWhenIdle;
		  // An idle event is queued only if the device is enabled at the moment the flag turns
		  // true. Enabling the device later does not fire one from this method.
		  if (PIONEER_bDeviceEnabled == true && PIONEER_bFlagWhenIdle == true)
		  {
			  // state 2 is idle; 1001 is the idle status update
			  if (PIONEER_iState == JposConst.JPOS_S_IDLE) 
			  {
				  // The idle event flag is set before the event is queued through addEventObject,
				  // so it is already true by the time addEventObject runs.
				  PIONEER_bIdleEvent = true;
				  StatusUpdateEvent PIONEER_event = new StatusUpdateEvent(PIONEER_EventSource, 1001);
				  addEventObject(PIONEER_event);
			  }
		  }
	  }
  }

  @Override
  public boolean getMapCharacterSet() throws JposException {

	  checkOpened();
	  return PIONEER_bMapCharacterSet;
  }

  /**
   * The parameter shadows the field, hence the this. qualifier on the store. False is always
   * accepted; true is rejected with 106 unless PIONEER_bCapMapCharacterSet is true.
   */
  @Override
  public synchronized void setMapCharacterSet(boolean PIONEER_bMapCharacterSet) throws JposException {

	  checkOpened();
	  if (PIONEER_bCapMapCharacterSet == false && PIONEER_bMapCharacterSet)
	  {
		  if (PIONEER_strLogging.equals("file")) 
		  { 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		  }
		  throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	  }
	  else
	  {
		  this.PIONEER_bMapCharacterSet = PIONEER_bMapCharacterSet;
	  }
  }

  @Override
  public int getMapMode() throws JposException {

	  checkOpened();
	  return PIONEER_iMapMode;
  }

  /**
   * Accepts modes 1 to 4 inclusive. For example, 3 is stored and the method returns, while 0 or 5
   * is logged and rejected with 106. The parameter shadows the field, so the store needs this.
   */
  @Override
  public synchronized void setMapMode(int PIONEER_iMapMode) throws JposException {

	  checkOpened();
	  if ( (PIONEER_iMapMode >= 1) && (PIONEER_iMapMode <= 4) )
	  {
		  this.PIONEER_iMapMode = PIONEER_iMapMode;
		  return;
	  }
	  else
	  {
		  if (PIONEER_strLogging.equals("file")) 
		  { 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + " Invalid Map Value");
			out.flush();	
		  }
		  throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid Map Value");
	  }
  }

  @Override
  public int getRotateSpecial() throws JposException {

	  checkOpened();
	  return PIONEER_iRotateSpecial;
  }

  /**
   * Only 1 and 257 are stored; 258, 259 and every other value end in exception 106. Both
   * PIONEER_iRotateSpecial and PIONEER_iRotateMode are set together.
   */
  @Override
  public synchronized void setRotateSpecial(int iRotateValue) throws JposException {

	  checkOpened();
	  if ( (iRotateValue != 1) &&
			  (iRotateValue != 257) &&
			  (iRotateValue != 258) &&
			  (iRotateValue != 259) )
	  {
		  if (PIONEER_strLogging.equals("file")) 
		  { 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		  }
		  throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	  }

	  // 258 and 259 pass the first membership test but are still refused by their own checks, so
	  // their values never reach the fields.
	  if (iRotateValue == 258)
	  {
		  if (PIONEER_strLogging.equals("file")) 
		  { 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		  }
		  throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	  }

	  // Tracing 257: it passes the first test, is not 258, sets both fields, is neither 259 nor 1,
	  // and the method returns normally.
	  if (iRotateValue == 257)
	  {
		  PIONEER_iRotateSpecial = 257;
		  PIONEER_iRotateMode = 257;
	  }

	  if (iRotateValue == 259)
	  {
		  if (PIONEER_strLogging.equals("file")) 
		  { 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		  }
		  throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	  }

	  if (iRotateValue == 1)
	  {
		      PIONEER_iRotateSpecial = 1;
		      PIONEER_iRotateMode = 1;
	  }
  }

  /**
   * Needs the device open, claimed and enabled plus a receipt station. Otherwise it throws 106
   * after optional logging, rather than returning the cached width.
   */
  @Override
  public int getRecLineChars() throws JposException {

	  checkOpenClaimEnable();
	  if (PIONEER_bCapRecPresent)
	  {
		  return PIONEER_iLineChars;
	  }
	  else
	  {
		  if (PIONEER_strLogging.equals("file")) 
		  { 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		  }
		  throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	  }
  }

  /**
   * The parameter shadows the field, so the requested width is PIONEER_iLineChars and the stored
   * width is this.PIONEER_iLineChars. The order is: state check, receipt check, list parse, range
   * checks, width selection, device write, font update.
   */
  @Override
  public synchronized void setRecLineChars(int PIONEER_iLineChars) throws JposException {
	  
	  byte[] chLineChars = new byte[2];
	  checkOpenClaimEnable();	 
	  if (PIONEER_bCapRecPresent == false) 
	  {
		  if (PIONEER_strLogging.equals("file")) 
		  { 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		  }
		  throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	  }
	  
	  // StringTokenizer throws a NullPointerException on a null list. An empty list yields a
	  // zero-length array, which makes the maximum-width lookup below fail.
	  StringTokenizer priDefine = new StringTokenizer(PIONEER_strRecLineCharsList, ",");
	 
	  //
	  // get the possible number of printable characters per line 
	  //
	  int[] nCharsPrintable = new int[priDefine.countTokens()];

	  int i = 0;
	  while (priDefine.hasMoreTokens() )
	  {
		// trim lets entries such as "42, 56" parse. A token that is not an integer makes parseInt
		// throw NumberFormatException instead of a JposException.
		nCharsPrintable[i++] = Integer.parseInt(priDefine.nextToken().trim());
	  }
	  
	  // Zero and negative widths are rejected before the list maximum is consulted.
	  if (PIONEER_iLineChars <= 0) 
	  {
		  if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		  }
		  throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	  }
	  
      // The last list entry is taken as the maximum. With "42,56", a request of 60 is rejected
      // with 106, while 56 or less passes on to the selection loop.
      if (PIONEER_iLineChars > nCharsPrintable[nCharsPrintable.length - 1])
      {
  		  if (PIONEER_strLogging.equals("file")) 
		  { 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
          }
    	  throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
      }
	  int nCont = 0;
	  for (nCont=0; nCont<nCharsPrintable.length; nCont++)
	  {
		  // Picks the first entry at least as large as the request, rounding the width up. For
		  // "42,56", 30 becomes 42 with font type 0, and 48 becomes 56 with font type 1.
		  if (PIONEER_iLineChars <= nCharsPrintable[nCont])
		  {
			  PIONEER_iCharFontType = nCont;
			  this.PIONEER_iLineChars = nCharsPrintable[nCont];
			  PIONEER_CurrentPrinterSetting.setLineChars(nCont);
			  // The two bytes are the ASCII escape character 27 followed by '2'. They are handed
			  // to the port together with this service and the value 1.
			  chLineChars[0] = (byte)27;
			  chLineChars[1] = (byte)'2';
			  // Any exception from the port write is swallowed. The new width and font type stay
			  // stored even if the device never received the bytes.
			  try
			  {
				  PIONEER_BaseCommPort.writeData(this,chLineChars,1);
			  } 
			  catch (Exception e)
			  {
			  }
			  break;
		  }
	  }
	  // Runs after the loop has updated the width, font type and printer setting, and on every
	  // call that got past the range checks.
	  setRecCharacterFontInfo();
  }

  /**
   * Only checkOpened guards this getter, unlike getRecLineChars, so the list can be read before
   * the device is claimed or enabled, as long as a receipt station exists.
   */
  @Override
  public String getRecLineCharsList() throws JposException {

	  checkOpened();
	  if (PIONEER_bCapRecPresent == true)
		{
			return PIONEER_strRecLineCharsList;
		}
		else
		{
			if (PIONEER_strLogging.equals("file")) 
			{
				out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}
  }

  /**
   * The stored height is kept in raw units and converted on each read. changeMapMode receives it
   * together with the vertical resolution from PIONEER_CurrentPrinterSetting.
   */
  @Override
  public int getRecLineHeight() throws JposException {

	  checkOpenClaimEnable();
	  if (PIONEER_bCapRecPresent)
	  {
		  return changeMapMode(PIONEER_iLineHeight, PIONEER_CurrentPrinterSetting.getVDPI());
	  }
	  else
	  {
		  if (PIONEER_strLogging.equals("file")) 
		  { 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		  }
		  throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	  }
  }

  /**
   * Every path throws 106 without storing anything, whether the height is non-positive, positive,
   * or the receipt station is absent. No log line is written on these paths.
   */
  @Override
  public synchronized void setRecLineHeight(int PIONEER_iLineHeight) throws JposException {

	  checkOpenClaimEnable();
	  if (PIONEER_bCapRecPresent == true)
		{
			if (PIONEER_iLineHeight <= 0)
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			}
						
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}
		else
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}
  }

  /**
   * Unlike getRecLineHeight, the spacing is returned without passing through changeMapMode, so it
   * does not follow the current map mode.
   */
  @Override
  public int getRecLineSpacing() throws JposException {

	  checkOpenClaimEnable();
	  if (PIONEER_bCapRecPresent == true)
	{
		return PIONEER_iLineSpacing;
	}
	else
	{
		if (PIONEER_strLogging.equals("file")) 
		{ 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}
  }
	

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

  /**
   * Abstract base that declares the comm port listener interfaces (line status, power, output empty,
   * output error, data update, input error), so an instance can be registered for port events.
   */

	/**
	 * Compared against JPOS_PN_DISABLED by getRecCurrentCartridge; while it equals that value,
	 * reading the current cartridge is refused with E_ILLEGAL.
	 */
	/**
	 * Starts at 5. setRecLineSpacing overwrites it with the converted value before sending, and
	 * getRecSidewaysMaxLines compares it with the character height.
	 */
	/**
	 * Changed only by setRecLetterQuality and returned as-is by getRecLetterQuality.
	 */
	/**
	 * Kept in the printer's own units. getRecLineWidth converts it with changeMapMode and the
	 * horizontal DPI on every read, so callers never receive the raw value.
	 */
	/**
	 * Cached paper states returned by getRecEmpty and getRecNearEnd; those getters do not query
	 * the device.
	 */
	/**
	 * Set by setRecLinesToPaperCut without validation. reclinetopapercut raises anything under 5
	 * to 5, while getRecLinesToPaperCut returns it unchanged.
	 */
	/**
	 * null until assigned; both rotation-list getters return their field as-is, so a caller can
	 * receive null.
	 */
	/**
	 * Shared settings object that setRecLineSpacing, getRecLineWidth and getRecSidewaysMaxLines
	 * dereference, so it must be assigned before those calls.
	 */
	/**
	 * Holds byte[] commands. Whenever bTransactionPrint is true, setRecLineSpacing appends its
	 * spacing command here instead of writing it, so queued commands keep the order of the calls
	 * that made them.
	 */
	/**
	 * Switch for the queue above; when false, spacing commands go straight to the port.
	 */
    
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
		// field gets its old value back, as the settings object's line space stays as it was.
		int iOldLineSpacing = PIONEER_iLineSpacing;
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
		        PIONEER_iLineSpacing = iOldLineSpacing;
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
                PIONEER_iLineSpacing = iOldLineSpacing;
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


  /**
   * The class acts as its own listener for the port's line, power, output-empty, output-error, data
   * and input-error events, and openPort registers it for each of them.
   */

	/**
	 * Port name that openPort passes to CommControl.portOpen along with the port type and JPOS
	 * entry; it starts null here.
	 */
	/**
	 * Static, so one value is shared by every instance in the JVM; within this class it is only
	 * ever set to false, when CommControl refuses the port.
	 */
	/**
	 * Receipt cut capability. It starts false here, so cutPaper throws on every call until
	 * something sets it true.
	 */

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
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public synchronized void setSlpLineHeight(int i) throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public int getSlpLineSpacing() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public synchronized void setSlpLineSpacing(int i) throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public int getSlpLineWidth() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public boolean getSlpLetterQuality() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public synchronized void setSlpLetterQuality(boolean flag) throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public synchronized void changePrintSide(int side) throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public synchronized void setSlpCurrentCartridge(int i) throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The printer is not in slip insertion mode");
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The printer is not in slip removal mode");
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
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
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public int getSlpMaxLines() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}

	public int getSlpLinesNearEndToEnd() throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_strLogging.equals("file")) {
			out.println("[" + PutDateTime() + "]"
					+ "[BasePrinterService] jpos.JposConst :An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			out.flush();
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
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
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The receipt printer does not have paper cutting ability");
		}

		// Any percentage other than exactly 100 becomes 50. For example, 0, 75 or 150 all send
		// "ESC|50P", and only 100 sends "ESC|100P".
		if (iPercentage != 100) {
			iPercentage = 50;
			// The sequence goes to station 2 through printNormal. Any exception from it reaches
			// the caller.
			printNormal(POSPrinterConst.PTR_S_RECEIPT, "ESC|" + iPercentage + "P");
		} else {
			// The assignment leaves the value unchanged because this branch is only reached when
			// it is already 100.
			iPercentage = 100;
			printNormal(POSPrinterConst.PTR_S_RECEIPT, "ESC|" + iPercentage + "P");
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
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Control already open.");
		}

		// Setup order matters: the entry for the logical name is read first, so the property and
		// setting steps that follow can draw on it.
		readJposEntry(sLogicalName);
		Statistics.entry = PIONEER_JposEntry;
		Statistics.instance();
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
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Device not claimed");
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
		PIONEER_iState = JposConst.JPOS_S_IDLE;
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
			final String windowsKey = "win";
			String osName = System.getProperty("os.name");

			osName = osName.toLowerCase();
			if (osName.indexOf(windowsKey) != -1) {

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
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "The physical device can not be claimed for exclusive access.");
				}
			} else {
				if (PIONEER_strLogging.equals("file")) {
					out.println(
							"[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :The invalid percentage was specified");
					out.flush();
				}
				// On hosts whose os.name lacks "win", the log line and this exception message are
				// both written, but the outer catch then replaces the exception.
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "The printer driver can not work on " + osName + " Operating System.");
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
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The physical device can not be claimed for exclusive access.");
		}
	}

  /**
   * Abstract printer service that, once claimed, drives a single receipt station (station 2) by
   * writing raw byte sequences through PIONEER_BaseCommPort or USBWinComm. It also receives line,
   * power, output, data and input-error events from the port layer. Shared state such as
   * PIONEER_bClaimed, PIONEER_strLogging and out is used throughout, and each failure path writes to
   * that log only when logging is set to "file".
   */

    /**
     * Toplg, TopLogo and its size are cached by setLogo for location 1, so a later location 2 call
     * can resend the top logo together with the bottom one.
     */
    /**
     * Static, so every service instance in the JVM shares it; setLogo sets it to -2 just before
     * reading a bitmap.
     */
    /**
     * Static and shared; claim sets it to true before every openPort attempt.
     */
    /**
     * Static and shared; the retry loops in claim stop only once this is true, or, for a positive
     * timeout, once the deadline has passed.
     */

    /**
     * Incremented once per chunk queued in async mode by transactionPrint, so each queued chunk
     * gets the next ID in sequence.
     */

    /**
     * When true, transactionPrint hands buffered chunks to the async queue instead of writing them
     * directly to the port.
     */

    /**
     * clearOutput sets this to 2 and empties PIONEER_strErrorString.
     */


    /**
     * Passed as the mode argument to getBMPBytes when setLogo converts a logo file.
     */

    /**
     * Holds the low 12 bits of a special rotatePrint value; clearOutput resets it to 1.
     */

    /**
     * Set by rotatePrint to 1 or 257; clearOutput resets it to 1.
     */

    /**
     * Volatile so that a power change written on one thread is seen on others; claim sets it to
     * true on each attempt.
     */

    /**
     * Holds the per-device settings this class updates: top and bottom logos, numbered bitmaps and
     * the printer command set used for centring.
     */

    /**
     * Raw Vector of byte[] chunks for an open transaction; transactionPrint replaces it on start
     * and drains it from the front on end.
     */
    /**
     * True between a transactionPrint call with control 11 and the next one with control 12.
     */
    /**
     * Set to true by printTwoNormal just before its two printImmediate calls.
     */

    @Override
    public synchronized void claim(int timeout) throws JposException {
        long CurrentTime = 0;
        long EndTime = 0;
        long StartTime = 0;

        // Checked before checkOpened, so a service that is already claimed reports "already
        // claimed" even if the open check would also fail.
        if (PIONEER_bClaimed == true) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst : Control already claimed");
                out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Control already claimed.");
        }

        checkOpened();
        // -1 means wait forever, so only values below -1 are rejected; 0 and every positive value
        // are accepted.
        if (timeout < -1) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst : Invalid timeout value specified");
                out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid timeout value specified");
        }

        // Single attempt with no try block: any exception from openPort or callNotify goes
        // straight to the caller, and no retry is made.
        if (timeout == 0) {

            Intializeenable = true;
            openPort();
            PIONEER_bClaimed = true;
            PIONEER_bPowerOn = true;
            super.callNotify();
            if (PIONEER_bClaimed) {
            } else {
                if (PIONEER_strLogging.equals("file")) {
                    out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : Device was not claimed");
                    out.flush();
                }
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "Device was not claimed-");
            }
        } else if (timeout != -1) {

            // Example: a timeout of 500 read at 1000 ms gives an EndTime of 1500 ms.
            StartTime = System.currentTimeMillis();

            EndTime = StartTime + timeout;

            // Every exception in an attempt is caught, including the JposException thrown inside
            // it, so a failed attempt only prints, sleeps 10 ms and tries again. CurrentTime is
            // read at the start of each attempt, so a slow openPort can run past EndTime before
            // the loop condition is checked.
            do {
                try {
                    CurrentTime = System.currentTimeMillis();
                    Intializeenable = true;
                    openPort();
                    PIONEER_bClaimed = true;
                    PIONEER_bPowerOn = true;
                    super.callNotify();
                    if (PIONEER_bClaimed) {

                    } else {
                        if (PIONEER_strLogging.equals("file")) {
                            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : Device was not claimed");
                            out.flush();
                        }
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Device was not claimed");
                    }
                } catch (Exception e) {
                    System.out.println("Waiting");
                    sleep(10);
                }
            } while (!PortOpen && CurrentTime < EndTime);
            // Strictly greater: if the last attempt started exactly at EndTime, no timeout is
            // thrown and control falls to the final claimed check. The claimed flag is cleared
            // first, so a timed-out call never leaves the service marked as claimed.
            if (CurrentTime > EndTime) {
                if (PIONEER_strLogging.equals("file")) {
                    out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : Another application has exclusive access to the device, and did not relinquish control before timeout milliseconds expired.");
                    out.flush();
                }
                PIONEER_bClaimed = false;
                throw new JposException(JposConst.JPOS_E_TIMEOUT,
                  "Another application has exclusive access to the device, and did not relinquish control before timeout milliseconds expired.");
            }
        } else {
            // Unlimited wait: retries every 10 ms and returns only once PortOpen is true, so a
            // port that never opens keeps the caller, and this synchronized monitor, blocked.
            do {
                try {
                    Intializeenable = true;
                    openPort();
                    PIONEER_bClaimed = true;
                    PIONEER_bPowerOn = true;
                    super.callNotify();
                    if (PIONEER_bClaimed) {

                    } else {
                        if (PIONEER_strLogging.equals("file")) {
                            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : Device was not claimed");
                            out.flush();
                        }
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Device was not claimed");
                    }
                } catch (Exception e) {
                    System.out.println("Waiting....");
                    sleep(10);
                }
            } while (!PortOpen);
        }

        // Final guard shared by all three timeout modes; it throws if the claimed flag is false
        // when the loop exits.
        if (PIONEER_bClaimed) {

        } else {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : Device was not claimed");
                out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Device was not claimed");
        }
        Chk_ValidPI("CLAIM");
    }

    @Override
    public synchronized void checkHealth(int Option) throws JposException {
        // PIONEER_strCheckHealthText is set before each outcome, so it still describes the result
        // after an exception is thrown. An Option value matching no case returns without error and
        // leaves the text unchanged.
        checkOpenClaimEnable();
        switch (Option) {
            // The internal level is refused: the text is set to "Not Responding", then the call
            // throws E_ILLEGAL.
            case JposConst.JPOS_CH_INTERNAL: {
                PIONEER_strCheckHealthText = "Internal HCheck: Not Responding";

                if (PIONEER_strLogging.equals("file")) {
                    out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The specified health check level is not supported by the Device Service");
                    out.flush();
                }
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                  "The specified health check level is not supported by the Device Service");
            }
            case JposConst.JPOS_CH_EXTERNAL: {
                // Success here only means the fixed command was written without an exception; no
                // reply from the printer is read.
                try {
                    byte[] Cmd = {0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02};
                    PIONEER_BaseCommPort.writeData(this, Cmd, 1);
                    PIONEER_strCheckHealthText = "External HCheck: Successful";
                } catch (Exception e) {
                    e.printStackTrace();
                    PIONEER_strCheckHealthText = "External HCheck: Not Responding";
                    if (PIONEER_strLogging.equals("file")) {
                        out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The device can not perform the requested operation");
                        out.flush();
                    }
                    throw new JposException(JposConst.JPOS_E_FAILURE,
                      "The device can not perform the requested operation");
                }
                break;
            }
            // The interactive level is refused in the same way as the internal level.
            case JposConst.JPOS_CH_INTERACTIVE: {
                PIONEER_strCheckHealthText = "Interactive HCheck: Not Responding";
                if (PIONEER_strLogging.equals("file")) {
                    out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The specified health check level is not supported by the Device Service");
                    out.flush();
                }
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                  "The specified health check level is not supported by the Device Service");
            }
        }
    }

    @Override
    public synchronized void clearOutput() throws JposException {
        // Each of the three writes uses the same three-byte sequence; a write failure is only
        // printed, and the state below is reset whatever happens.
        checkOpenClaimEnable();
        try {
            byte[] Cmd1 = {0x1B, 0x40, 0x18};
            byte[] Cmd2 = {0x1B, 0x40, 0x18};
            byte[] Cmd3 = {0x1B, 0x40, 0x18};

            PIONEER_BaseCommPort.writeData(this, Cmd1, 1);
            PIONEER_BaseCommPort.writeData(this, Cmd2, 1);
            PIONEER_BaseCommPort.writeData(this, Cmd3, 1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Drops any chunks buffered for a transaction; bTransactionPrint itself is left unchanged.
        transactionPrint = new Vector();

        PIONEER_iState = JposConst.JPOS_S_IDLE;
        PIONEER_iErrorLevel = 2;
        PIONEER_strErrorString = "";
        PIONEER_iRotateMode = 1;
        PIONEER_iRotateSpecial = 1;

    }

    @Override
    public synchronized void directIO(int command, int[] data, Object string) throws JposException {
        // performDirectIO turns the command into bytes; a null result means there is nothing to
        // send, and the call returns quietly. A write failure becomes E_FAILURE.
        checkOpenClaimEnable();
        PIONEER_PrintDataByteArray byteArray = performDirectIO(command, data, string);
        if (byteArray != null) {
            try {
                PIONEER_BaseCommPort.writeData(this, byteArray.getBytes(), 1);
            } catch (Exception ex) {
                if (PIONEER_strLogging.equals("file")) {
                    out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The device can not perform the requested operation");
                    out.flush();
                }
                throw new JposException(JposConst.JPOS_E_FAILURE,
                  "The device can not perform the requested operation");
            }
        }
    }

    @Override
    public synchronized void beginInsertion(int arg_iTimeout) throws JposException {
        // Only the receipt station is handled, so once the open, claim and enable check passes
        // this call always throws E_ILLEGAL.
        checkOpenClaimEnable();
        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The slip station does not exist.");
            out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The slip station does not exist.");

    }

    @Override
    public synchronized void beginRemoval(int arg_iTimeout) throws JposException {

        // Always throws after the state check, for the same reason as beginInsertion.
        checkOpenClaimEnable();

        if (PIONEER_strLogging.equals("file")) {
            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The slip station does not exist.");
            out.flush();
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The slip station does not exist");

    }

    @Override
    public synchronized void markFeed(int Type) throws JposException {
        // Only types 1 and 2 are accepted; 4, 8 and any other value throw E_ILLEGAL. Example: type
        // 2 sets the amount to 4 and sends "ESC|4lF" to station 2 through
        // printImmediateWithoutLog.
        checkOpenClaimEnable();
        int linefeedamount = 0;
        boolean error = false;
        switch (Type) {
            //skip the end of paper
            case 1:
                linefeedamount = 7;
                break;
            //skip to cutter
            case 2:
                linefeedamount = 4;
                break;
            //Not Support
            case 4:
                error = true;
                break;
            //Not Support
            case 8:
                error = true;
                break;
            default:
                error = true;
                break;
        }
        if (error) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[PIONEER-PrinterService] jpos.JposException : An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
                out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
              "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
        } else {
            // The feed is sent as an escape-sequence string, so it goes through the same parsing
            // as normal print data, but without logging.
            printImmediateWithoutLog(2, "ESC|" + linefeedamount + "lF");
        }
    }

    @Override
    public synchronized void printTwoNormal(int Station, String data1, String data2) throws JposException {
        // Both strings must be non-null before the station is checked, so a null string on a bad
        // station is reported as an invalid parameter, not as a missing station.
        checkOpenClaimEnable();
        if (data1 == null) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
                out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
              "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
        }
        if (data2 == null) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
                out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
              "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
        }
        // Only station 2 prints; data1 is sent before data2, each in its own printImmediate call.
        switch (Station) {
            case POSPrinterConst.PTR_S_RECEIPT:
                //set the feild for print type
                PIONEER_bPrintNormalFlag = true;
                printImmediate(POSPrinterConst.PTR_S_RECEIPT, data1);
                printImmediate(POSPrinterConst.PTR_S_RECEIPT, data2);
                break;
            default:
                if (PIONEER_strLogging.equals("file")) {
                    out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The specified station does not exist");
                    out.flush();
                }
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified station does not exist");
        }
    }

    @Override
    public synchronized void setLogo(int Location, String Data) throws JposException {
        int logo = 5;
        // Logo_path and Logo_type are recorded before any validation, so a call that is later
        // rejected still changes them.
        Logo_path = Data;
        Logo_type = Location;
        byte[] printBitmapBytes = null;
        checkOpenClaimEnable();


        File bitMapFile = null;
        // Only null is rejected here; whether the file exists is found out when getBMPBytes reads
        // it.
        if (Data != null) {

        } else {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : Filename not found");
                out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "File name not found.");
        }
        PIONEER_PrintDataByteArray data = new PIONEER_PrintDataByteArray();
        PIONEER_BitMapHandler bmpData = new PIONEER_BitMapHandler();
        int noLogo = 1;

        try {
            // align is set before the conversion, so the static value changes even when the
            // conversion fails.
            align = -2;
            printBitmapBytes = bmpData.getBMPBytes(Data, 0, PIONEER_iMapMode, true);
        } catch (Exception ex) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The specifed file is either not a bitmap file, or it is an unsupported format.");
                out.flush();
            }
            // Any conversion failure is reported as extended error 207 with E_EXTENDED, not as
            // E_FAILURE.
            throw new JposException(JposConst.JPOS_E_EXTENDED, 207,
              "The specifed file is either not a bitmap file, or it is an unsupported format.");
        }
        // The logo is stored in the settings before anything is sent, so the setting keeps the new
        // logo even if the later USB write fails.
        switch (Location) {
            case 1:
                PIONEER_CurrentPrinterSetting.setTopLogo(new PIONEER_PrintDataByteArray(printBitmapBytes), bmpData.width,
                  bmpData.height);
                if (PIONEER_CurrentPrinterSetting.PIONEER_refBottomLogo != null) {
                    noLogo = 2;
                }
                break;
            case 2:
                PIONEER_CurrentPrinterSetting.setBottomLogo(new PIONEER_PrintDataByteArray(printBitmapBytes), bmpData.width,
                  bmpData.height);
                if (PIONEER_CurrentPrinterSetting.PIONEER_refTopLogo != null) {
                    noLogo = 2;
                }
                break;
            // An invalid location is found only after the file has been converted; the message
            // logged differs from the one thrown.
            default:
                if (PIONEER_strLogging.equals("file")) {
                    out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The specifed file is either not a bitmap file, or it is an unsupported format.");
                    out.flush();
                }
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "An invalid location was specified");
        }

        if (Location == 1) {
            try {
                USBWinComm usb = new USBWinComm();
                // The size fields are written low byte first. Example: height 96 and width 384
                // give 12 and 0 (96/8 = 12), then 128 and 1 (384 = 1*256 + 128).
                data.append(new byte[]{0x1C, 0x71, 0x01});
                data.append(bmpData.height / 8 % 256);
                data.append(bmpData.height / 8 / 256);
                data.append(bmpData.width % 256);
                data.append(bmpData.width / 256);
                // The top logo's bytes and size are cached here so that a later bottom-logo call
                // can resend them.
                Toplg = true;
                TopLogo = printBitmapBytes;
                TopLogoWidth = bmpData.width;
                TopLogoHieght = bmpData.height;
                data.append(printBitmapBytes);
                // A failed USB send reaches the caller as E_FAILURE.
                usb.ImageData(data.getBytes());
            } catch (Exception e) {
                throw new JposException(JposConst.JPOS_E_FAILURE, "The device can not perform the requested operation");
            }
        }
        if (Location == 2) {
            try {
                // The bottom logo is sent only together with the cached top logo. The packet is a
                // centring command, a fixed three-byte prefix, then the top logo's size fields and
                // bytes, then the bottom logo's.
                if (Toplg) {
                    PIONEER_PrintDataByteArray data1 = new PIONEER_PrintDataByteArray();

                    data1.append(PIONEER_CurrentPrinterSetting.printerCommand.getCenterAllignCommand());
                    data1.append(new byte[]{0x1C, 0x71, 0x02});

                    data1.append(TopLogoHieght / 8 % 256);
                    data1.append(TopLogoHieght / 8 / 256);
                    data1.append(TopLogoWidth % 256);
                    data1.append(TopLogoWidth / 256);
                    data1.append(TopLogo);
                    data1.append(bmpData.height / 8 % 256);
                    data1.append(bmpData.height / 8 / 256);
                    data1.append(bmpData.width % 256);
                    data1.append(bmpData.width / 256);
                    data1.append(printBitmapBytes);

                    USBWinComm usb = new USBWinComm();
                    usb.ImageData(data1.getBytes());
                } else {
                    // This JposException reaches the caller through the catch below.
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "top logo set first");
                }
            } catch (JposException e) {
                throw e;
            } catch (Exception e) {
                throw new JposException(JposConst.JPOS_E_FAILURE, "The device can not perform the requested operation");
            }
        }
    }

    @Override
    public synchronized void transactionPrint(int Station, int Control) throws JposException {
        // Only station 2 and controls 11 (start) and 12 (end) are accepted; rejections throw
        // E_ILLEGAL with no message and no logging.
        checkOpenClaimEnable();
        if (Station != POSPrinterConst.PTR_S_RECEIPT) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        } else {
            if (!(Control == 11 || Control == 12)) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
            } else {
                if (Control == 11) {
                    // Starting a transaction discards any chunks still buffered from an earlier
                    // one.
                    bTransactionPrint = true;
                    transactionPrint = new Vector();
                } else if (Control == 12) {
                    bTransactionPrint = false;
                    // Chunks are taken from the front and removed only after they have been sent
                    // or queued. A failed synchronous write throws with that chunk and every later
                    // chunk still in the vector.
                    int counter = transactionPrint.size();
                    byte[] bytes;
                    int temp = 0;
                    while (temp < counter) {
                        bytes = (byte[]) transactionPrint.firstElement();
                        if (PIONEER_bAsyncMode) {
                            // Example: with the ID at 5 and three buffered chunks, they are queued
                            // as 6, 7 and 8, and notifyJposAsync is called after each one.
                            PIONEER_iOutputID++;
                            AsyncDataStructure AsyncData = new AsyncDataStructure(bytes, PIONEER_iOutputID);
                            super.addAsyncObject(AsyncData);
                            super.notifyJposAsync();
                        } else {
                            try {
                                PIONEER_BaseCommPort.writeData(this, bytes, 1);
                            } catch (Exception ex) {
                                if (PIONEER_strLogging.equals("file")) {
                                    out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The device can not perform the requested operation");
                                    out.flush();
                                }
                                throw new JposException(JposConst.JPOS_E_FAILURE,
                                  "The device can not perform the requested operation");
                            }
                        }
                        transactionPrint.removeElementAt(0);
                        temp++;
                    }
                }

            }
        }
    }

    @Override
    public synchronized void setBitmap(int arg_iBitMapNumber, int arg_iStation, String fileName, int arg_iWidth, int arg_iAlignment) throws JposException {
        checkOpenClaimEnable();
        if (arg_iBitMapNumber < 1 || arg_iBitMapNumber > 20) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : Bitmap number is invalid");
                out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Bitmap number is invalid");
        }
        try {
            // getBitmapData converts the file for the given station, width and alignment, and the
            // result is stored under the bitmap number. Any exception from either step is reported
            // as E_FAILURE.
            PIONEER_PrintDataByteArray bitmapData = getBitmapData(arg_iStation, fileName, arg_iWidth, arg_iAlignment);
            PIONEER_CurrentPrinterSetting.addBMPImage(arg_iBitMapNumber, bitmapData);
        } catch (Exception ex) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : The device can not perform the requested operation");
                out.flush();
            }
            throw new JposException(JposConst.JPOS_E_FAILURE, "The device can not perform the requested operation");
        }
    }

    @Override
    public synchronized void rotatePrint(int Station, int DirectionControl) throws JposException {
        // Only station 2 is accepted; every other station throws E_ILLEGAL.
        checkOpenClaimEnable();

        if (Station != POSPrinterConst.PTR_S_RECEIPT) {
            if (PIONEER_strLogging.equals("file")) {
                out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
                out.flush();
            }
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
              "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
        }

        switch (DirectionControl) {
            // 1 and 257 are stored directly as the rotation mode; 258, 259, 4096 and 8192 are each
            // rejected without logging.
            case 1:
                PIONEER_iRotateMode = 1;
                break;
            case 257:
                PIONEER_iRotateMode = 257;
                break;
            case 258:
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                  "Invalid value specified for rotation");
            case 259:
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                  "Invalid value specified for rotation");
            case 4096:
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                  "Invalid value specified for rotation");
            case 8192:
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                  "Invalid value specified for rotation");
            // Any other value must carry bit 0x1000 or 0x2000; its low 12 bits go to
            // PIONEER_iRotateSpecial, and the rotation mode is left unchanged. If both bits are
            // set, only the 0x1000 rules apply.
            default:
                if ((DirectionControl & 0x1000) == 0x1000) {
                    // The field is written before validation, so a rejected value still changes
                    // it. Example: 0x1000|1 = 4097 stores 1 and is accepted, while 0x1000|257 =
                    // 4353 stores 257 and then throws.
                    PIONEER_iRotateSpecial = DirectionControl & 0xfff;
                    if (PIONEER_iRotateSpecial == 257 || PIONEER_iRotateSpecial == 258) {
                        if (PIONEER_strLogging.equals("file")) {
                            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : Invalid value specified for rotation");
                            out.flush();
                        }
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid value specified for rotation");
                    }
                } else if ((DirectionControl & 0x2000) == 0x2000) {
                    // This branch also rejects 259, which the 0x1000 branch accepts. Example:
                    // 0x2000|259 = 8451 throws.
                    PIONEER_iRotateSpecial = DirectionControl & 0xfff;
                    if (PIONEER_iRotateSpecial == 257 || PIONEER_iRotateSpecial == 258
                      || PIONEER_iRotateSpecial == 259) {
                        if (PIONEER_strLogging.equals("file")) {
                            out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
                            out.flush();
                        }
                        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                          "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
                    }
                }else{
                    // Reached for values that have neither bit set and match no case above, such
                    // as 2 or 256.
                    if (PIONEER_strLogging.equals("file")) {
                        out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposException : Invalid value specified for rotation");
                        out.flush();
                    }
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid value specified for rotation");
                }


        }
    }


	
	
	@Override
	public synchronized void printNormal(int station, String data)
			throws JposException {
		checkOpenClaimEnable();
		// data == null
		if (data == null){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$
		}
		if (station != POSPrinterConst.PTR_S_RECEIPT){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : The specified station does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The specified station does not exist"); //$NON-NLS-1$
		}
		if (PIONEER_bAsyncMode){
			PIONEER_iState = JposConst.JPOS_S_BUSY;
		}
		PIONEER_bPrintNormalFlag = true;
		printImmediateWithoutLog(station, data);
		PIONEER_iState = JposConst.JPOS_S_IDLE;
	}
	
	@Override
	public synchronized void printImmediate(int station, String data)
			throws JposException {
		checkOpenClaimEnable();
		
		// data == null
		if (data == null){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$
		}
		else if (data.length() <=0){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$
		}
		
		// station != POSPrinterConst.PTR_S_RECEIPT
		
		if (station != POSPrinterConst.PTR_S_RECEIPT){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : The specified station does not exist."); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The specified station does not exist."); //$NON-NLS-1$
		}
		PIONEER_iState = JposConst.JPOS_S_BUSY;
		PrintData printData = new PrintData(PIONEER_CurrentPrinterSetting.printerCommand);
		printData.setProperties(PIONEER_iCodePage, PIONEER_iMapMode,PIONEER_iRecLinesToPaperCut, PIONEER_iRotateMode,PIONEER_CurrentPrinterSetting);
		byte[] printBytes = printData.create(data);
		if (bTransactionPrint)
		{
			transactionPrint.add(printBytes);
		}
		else if (PIONEER_bAsyncMode && PIONEER_bPrintNormalFlag){
			PIONEER_iOutputID++;
			AsyncDataStructure AsyncData = new AsyncDataStructure(printBytes,PIONEER_iOutputID);
			PIONEER_bPrintNormalFlag = false;
			super.addAsyncObject(AsyncData);	     
			super.notifyJposAsync();
		}
		else{
			try {
				PIONEER_BaseCommPort.writeData(this,printBytes,1);
			} catch (Exception e) {
				if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
					out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : The device can not perform the requested operation"); //$NON-NLS-1$ //$NON-NLS-2$
					out.flush();
				}
				throw new JposException(JposConst.JPOS_E_FAILURE,
						"The device can not perform the requested operation"); //$NON-NLS-1$
			}
		}
		PIONEER_iState = JposConst.JPOS_S_IDLE;
	}
	
	public synchronized void printNormalWithoutLog(int station, String data)
			throws JposException {
		checkOpenClaimEnable();
		// data == null
		if (data == null){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$
		}
		if (station != POSPrinterConst.PTR_S_RECEIPT){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : The specified station does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The specified station does not exist"); //$NON-NLS-1$
		}
		if (PIONEER_bAsyncMode){
			PIONEER_iState = JposConst.JPOS_S_BUSY;
		}
		PIONEER_bPrintNormalFlag = true;
		printImmediateWithoutLog(station, data);
		PIONEER_iState = JposConst.JPOS_S_IDLE;
	}
	
	public synchronized void printImmediateWithoutLog(int station, String data)
			throws JposException {
		checkOpenClaimEnable();
		
		// data == null
		if (data == null){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$
		}
		else if (data.length() <=0){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$
		}
		
		// station != POSPrinterConst.PTR_S_RECEIPT
		
		if (station != POSPrinterConst.PTR_S_RECEIPT){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : The specified station does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The specified station does not exist."); //$NON-NLS-1$
		}
		PIONEER_iState = JposConst.JPOS_S_BUSY;
		PrintData printData = new PrintData(PIONEER_CurrentPrinterSetting.printerCommand);
		printData.setProperties(PIONEER_iCodePage, PIONEER_iMapMode,PIONEER_iRecLinesToPaperCut,PIONEER_iRotateMode,PIONEER_CurrentPrinterSetting);
		byte[] printBytes = printData.create(data);
		if (bTransactionPrint)
		{
			transactionPrint.add(printBytes);
		}
		else if (PIONEER_bAsyncMode && PIONEER_bPrintNormalFlag){
			PIONEER_iOutputID++;
			AsyncDataStructure AsyncData = new AsyncDataStructure(printBytes,PIONEER_iOutputID);
			PIONEER_bPrintNormalFlag = false;
			super.addAsyncObject(AsyncData);	     
			super.notifyJposAsync();
		}
		else{
			try {
				PIONEER_BaseCommPort.writeData(this,printBytes,1);
			} catch (Exception e) {
				if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
					out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : The device can not perform the requested operation"); //$NON-NLS-1$ //$NON-NLS-2$
					out.flush();
				}
				throw new JposException(JposConst.JPOS_E_FAILURE,
						"The device can not perform the requested operation"); //$NON-NLS-1$
			}
		}
		PIONEER_iState = JposConst.JPOS_S_IDLE;
	}
	
	@Override
	public synchronized void printBitmap(int station, String fileName,
			int arg_iWidth, int arg_iAlignment) throws JposException {
		checkOpenClaimEnable();
		try
		{
			PIONEER_PrintDataByteArray bitmapData = getBitmapData(station, fileName, arg_iWidth, arg_iAlignment);
			if (PIONEER_bAsyncMode){
				PIONEER_iState = JposConst.JPOS_S_BUSY;
			}
			if (bTransactionPrint)
			{
				transactionPrint.add(bitmapData.getBytes());
			}
			else if (PIONEER_bAsyncMode){
				PIONEER_iOutputID++;
				AsyncDataStructure AsyncData = new AsyncDataStructure(bitmapData.getBytes(),PIONEER_iOutputID);
				super.addAsyncObject(AsyncData);	     
				super.notifyJposAsync();
			}
			else{
				USBWinComm usb = new USBWinComm();
				usb.ImageData(bitmapData.getBytes());
			}
		}
		catch(JposException je)
		{
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException " + je.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw je;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : The device can not perform the requested operation"); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_FAILURE,
					"The device can not perform the requested operation"); //$NON-NLS-1$
		}
		
		PIONEER_iState = JposConst.JPOS_S_IDLE;
		if (PIONEER_strLogging.equals("video")) { //$NON-NLS-1$
			System.out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] printBitmap End"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
			out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] printBitmap End"); //$NON-NLS-1$ //$NON-NLS-2$
			out.flush();
		}
		else if (PIONEER_strLogging.equals("none")) { //$NON-NLS-1$
		}
	}
	
	public PIONEER_PrintDataByteArray getBitmapData(int station, String fileName,
			int arg_iWidth, int arg_iAlignment) throws JposException
	{  // station != POSPrinterConst.PTR_S_RECEIPT
		if (station != POSPrinterConst.PTR_S_RECEIPT){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : The specified station does not exist."); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The specified station does not exist."); //$NON-NLS-1$
		}
		File bitMapFile= null;
		align = arg_iAlignment;
		if (fileName == null)
		{
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : File Name not found."); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"File name not found."); //$NON-NLS-1$
		}
		PIONEER_PrintDataByteArray data = new PIONEER_PrintDataByteArray();
		if (arg_iAlignment == POSPrinterConst.PTR_BM_CENTER){
			data.append(PIONEER_CurrentPrinterSetting.printerCommand.getCenterAllignCommand());
		}
		else if (arg_iAlignment == POSPrinterConst.PTR_BM_LEFT){
			data.append(PIONEER_CurrentPrinterSetting.printerCommand.getLeftAllignCommand());
		}
		else if (arg_iAlignment == POSPrinterConst.PTR_BM_RIGHT){
			data.append(PIONEER_CurrentPrinterSetting.printerCommand.getRightAllignCommand());
		}
		else{
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : Alignment is invalid or too long"); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"Alignment is invalid or too long"); //$NON-NLS-1$
		}
		PIONEER_BitMapHandler bmpData = new PIONEER_BitMapHandler();
		byte[] printBitmapBytes = null;
		try {
			printBitmapBytes = bmpData.getBMPBytes(fileName, arg_iWidth,PIONEER_iMapMode, false);
		}catch (JposException e){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException:" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw e;
		}catch (Exception e){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : The specifed file is either not a bitmap file, or it is an unsupported format."); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_EXTENDED, 207,
					"The specifed file is either not a bitmap file, or it is an unsupported format."); //$NON-NLS-1$
		}

		if (!PIONEER_CurrentPrinterSetting.getPageModePrint())
		{
				data.append(PIONEER_CurrentPrinterSetting.printerCommand.getRotateCommand(PIONEER_iRotateSpecial));
				// GS v 0: raster bit image
				data.append(new byte[]{(byte)'\u001D'
						,(byte)'v'
						,(byte)'0'
						,(byte)'\u0000'});
				data.append(bmpData.width%256);

				data.append(bmpData.width/256);
				data.append(bmpData.height%256);
				data.append(bmpData.height/256);
				data.append(printBitmapBytes);
		}
		else{
			throw new JposException(JposConst.JPOS_E_FAILURE,
					"The device can not perform the requested operation in page mode"); //$NON-NLS-1$
		}
		return data;
	}
	
	@Override
	public synchronized void printBarCode(int station, String data,
			int arg_iSymbology, int arg_iHeight, int arg_iWidth, int arg_iAlignment,
			int arg_iTextPosition) throws JposException {
		this.checkOpenClaimEnable();
		// data == null
		boolean bValidFlag = false;
		if (data == null ){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"An attempt was made to"
				+ " perform an illegal or unsupported operation with the Device, or an invalid parameter value is used."); //$NON-NLS-1$
		}
		  
		//station != POSPrinterConst.PTR_S_RECEIPT  
		if (station != POSPrinterConst.PTR_S_RECEIPT){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : The specifed station does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The specified station does not exist"); //$NON-NLS-1$
		} 
		// check barcode symbology
		checkSymbology(arg_iSymbology);
		
		int lineWidth = 0;
		if (arg_iHeight <= 0){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : Barcode Height is Invalid"); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"Barcode Height is Invalid"); //$NON-NLS-1$
		}
		if (arg_iWidth <= 0){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : Barcode Width is Invalid"); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"Barcode Width is Invalid"); //$NON-NLS-1$
		}
		if (arg_iAlignment < 0){
			if (arg_iAlignment <= POSPrinterConst.PTR_BC_LEFT && arg_iAlignment >= POSPrinterConst.PTR_BC_RIGHT){
				bValidFlag = true;
			}
			if (!bValidFlag){
				if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
					out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : Barcode Alignment is Invalid"); //$NON-NLS-1$ //$NON-NLS-2$
					out.flush();
				}
				throw new JposException(JposConst.JPOS_E_ILLEGAL,
						"Barcode Alignment is Invalid"); //$NON-NLS-1$
			}
		}
		
		arg_iWidth = changeDotMode(arg_iWidth,PIONEER_CurrentPrinterSetting.getHDPI());
		arg_iHeight = changeDotMode(arg_iHeight,PIONEER_CurrentPrinterSetting.getVDPI());
		lineWidth = PIONEER_CurrentPrinterSetting.getLineWidth();
		if (arg_iWidth > lineWidth){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : Barcode Width is Invalid"); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"Barcode Width is Invalid."); //$NON-NLS-1$
		} 
		if (PIONEER_bAsyncMode){
			PIONEER_iState = JposConst.JPOS_S_BUSY;
		}
		actualPrintBarcode(station, data.trim(), arg_iSymbology, arg_iHeight,
				arg_iWidth, arg_iAlignment, arg_iTextPosition);

		PIONEER_iState = JposConst.JPOS_S_IDLE;
	}
	
	public synchronized void actualPrintBarcode(int station, String data,
			int arg_iSymbology, int arg_iHeight, int arg_iWidth, int arg_iAlignment, int arg_iTextPosition)
			throws JposException {

		if (arg_iSymbology == POSPrinterConst.PTR_BCS_Code128){
			if (data.length() == 0)	{
				if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
					out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : Not all characters in data are supported by symbology."); //$NON-NLS-1$ //$NON-NLS-2$
					out.flush();
				}
				throw new JposException(JposConst.JPOS_E_ILLEGAL,
						"Not all characters in data are supported by symbology."); //$NON-NLS-1$
			}

			if (!((!data.startsWith("{A")) && (!data.startsWith("{B")) && (!data.startsWith("{C")))){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			else
			{
				String prefix = new String(""); //$NON-NLS-1$
				
				// {C Code128Type_C
				// {B Code128Type_B
				// {A Code128Type_A
				switch(PIONEER_iCode128Type){
					case 0:
						prefix = "{A"; //$NON-NLS-1$
						break;
					case 1:
						prefix = "{B"; //$NON-NLS-1$
						break;
					case 2:
						prefix = "{C"; //$NON-NLS-1$
						break;
					default:
						break;
				}
				data = prefix+data;
			}
		}

		CreateBarCode barCodeData = new CreateBarCode(2,PIONEER_CurrentPrinterSetting);
		PIONEER_PrintDataByteArray barCodeDataByteArray= new PIONEER_PrintDataByteArray();
		barCodeData.setFont((byte) PIONEER_iCharFontType);
		if ((data.length() == 0)){
			if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
				out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException : Not all characters in data are supported by symbology."); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			}
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"Not all characters in data are supported by symbology."); //$NON-NLS-1$
		}
		barCodeDataByteArray.append("\n");
		barCodeDataByteArray.append(PIONEER_CurrentPrinterSetting.printerCommand.getResetBold_DoubleStrikeCommand()); 
		barCodeDataByteArray.append(PIONEER_CurrentPrinterSetting.printerCommand.getResetUnderlineCommand());

		barCodeDataByteArray.append(PIONEER_CurrentPrinterSetting.printerCommand.getRotateCommand(PIONEER_iRotateSpecial));
		int PIONEER_iBarcodeTextPosition = 0;

		if (arg_iTextPosition == POSPrinterConst.PTR_BC_TEXT_ABOVE)
			PIONEER_iBarcodeTextPosition = 1;
		else if (arg_iTextPosition == POSPrinterConst.PTR_BC_TEXT_BELOW)
			PIONEER_iBarcodeTextPosition = 2;
		
		if (arg_iAlignment == POSPrinterConst.PTR_BC_LEFT){
			barCodeDataByteArray.append(PIONEER_CurrentPrinterSetting.printerCommand.getLeftAllignCommand());
		}
		else if (arg_iAlignment == POSPrinterConst.PTR_BC_CENTER){
			barCodeDataByteArray.append(PIONEER_CurrentPrinterSetting.printerCommand.getCenterAllignCommand());
		}
		else if(arg_iAlignment == POSPrinterConst.PTR_BC_RIGHT){
			barCodeDataByteArray.append(PIONEER_CurrentPrinterSetting.printerCommand.getRightAllignCommand());
		}
		barCodeDataByteArray.append(barCodeData.create(data, arg_iSymbology, arg_iHeight,
				arg_iWidth, PIONEER_iBarcodeTextPosition, PIONEER_iCharFontType));
		
		barCodeDataByteArray.getBytes();
		if (bTransactionPrint)
		{
			transactionPrint.add(barCodeDataByteArray.getBytes());
		}
		else if (PIONEER_bAsyncMode){
			PIONEER_iOutputID++;
			AsyncDataStructure AsyncData = new AsyncDataStructure(barCodeDataByteArray.getBytes(),PIONEER_iOutputID);
			super.addAsyncObject(AsyncData);	     
	    	super.notifyJposAsync();
		}
		else{
			try{

				if (!PIONEER_CurrentPrinterSetting.getPageModePrint())
				{
					PIONEER_BaseCommPort.writeData(this, barCodeDataByteArray.getBytes(), 1);
					printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n"); //$NON-NLS-1$
				}
				else
				{
					if (PIONEER_CurrentPrinterSetting.getpagearea())
					{
						printNormal(POSPrinterConst.PTR_S_RECEIPT, "ilugod");
					}
					printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n");
					PIONEER_BaseCommPort.writeData(this,barCodeDataByteArray.getBytes(),1);
					printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n");  
				}
			}
			catch(Exception e){
				if (PIONEER_strLogging.equals("file")) { //$NON-NLS-1$
					out.println("[" + PutDateTime() + "]" +  "[BasePrinterService] jpos.JposException :" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					out.flush();
				}
				throw new JposException(JposConst.JPOS_E_FAILURE,
						"The device can not perform the requested operation"); //$NON-NLS-1$
			}
		}
	}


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


  /**
   * Registers itself as the listener for every comm-port event kind it implements, so the callbacks
   * below run when the port delivers data, power, line or output notifications.
   */
	
	
    /**
     * Recomputed at the end of every dataUpdateAvailable call: 1 while the receipt has paper and
     * the cover is closed, otherwise 2.
     */
    /**
     * Starts at 5 and is reset to the same value, written as 0x05, in setCommonProperties.
     */
    /**
     * Volatile because the port callbacks write it. In powerStatusAvailable it ends false on every
     * claimed path.
     */
    /**
     * Gates outputErrorAvailable and dataUpdateAvailable: when false they queue no events and
     * change no status flags.
     */
    
	
	/**
	 * Comma-separated list of one-character tokens, built in setCommonProperties and searched by
	 * checkSymbology.
	 */
	
    /**
     * Dereferenced by setRecCharacterFontInfo without a null check, so it must be assigned before
     * that method runs.
     */
    /**
     * Holds the most recent ErrorEvent built by outputErrorAvailable.
     */
    
	
	/**
	 * Static, so it is shared by every instance in the JVM. Chk_ValidPI resets it to 0x00 before
	 * sending its command.
	 */
	/**
	 * Static and shared like Chk_PI. Only Chk_ValidPI_Dummy writes it, setting it true after a
	 * successful write and false on failure.
	 */
	/**
	 * Set true by both Chk_ValidPI methods. Chk_ValidPI sets it before the write, and the dummy
	 * only after the write succeeds.
	 */
	/**
	 * Replaced by a new empty Vector in setCommonProperties, so any buffered page-mode data is
	 * dropped on each reset.
	 */
	
	
	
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
        PIONEER_iState 						= 	JposConst.JPOS_S_IDLE;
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
                    if( PIONEER_bFireEvent && PIONEER_iPowerNotify == JposConst.JPOS_PN_ENABLED && PIONEER_bDeviceEnabled ){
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
                // A one-byte message first gets its own power-state pass, which queues the event
                // it builds.
                if(data.length == 1)
                {
                    // Power State Check
                    if(PIONEER_iPowerNotify == JposConst.JPOS_PN_ENABLED && PIONEER_bDeviceEnabled)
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
                            addEventObject(sue);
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
                if(PIONEER_iPowerNotify == JposConst.JPOS_PN_ENABLED && PIONEER_bDeviceEnabled)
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
                        addEventObject(sue1);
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
