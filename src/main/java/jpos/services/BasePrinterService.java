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
  protected int PIONEER_iCartridgeNotify = 0;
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
   * Writes a fixed three-byte command to the port; any exception is swallowed.
   */
  public void send()

  {

    try {

      byte[] cmd = new byte[3];

      cmd[0] = 29;

      cmd[1] = 97;

      cmd[2] = 15;

      PIONEER_BaseCommPort.writeData(this, cmd, 1);

    } catch (Exception ex) {
      // With any logging setting other than "file", a failed write leaves no trace.
      if (this.PIONEER_strLogging.equals("file")) {
        out.println("[" + PutDateTime() + "]" + "[BasePrinterService]" + ex.getMessage());
        out.flush();
      }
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
    this.PIONEER_iCartridgeNotify = 0;
    this.PIONEER_iCharacterSet = 0;
    this.PIONEER_bCoverOpen = false;
    this.PIONEER_iErrorLevel = 1;
    // Station 2 is also the only station validateData accepts.
    this.PIONEER_iErrorStation = 2;
    this.PIONEER_strErrorString = "";
    this.PIONEER_strFontTypefaceList = "";
    // Starting true means the first setState call to state 2 or 3 queues an idle status event.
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
    // State 3 is never kept: it is stored as 2, so both values reach the idle check below.
    if (this.PIONEER_iState == 3) {
      this.PIONEER_iState = 2;
    }

    // At most one status 1001 event is queued per arming, because bIdleEvent stays true until
    // fireStatusUpdateEvent delivers it; that method also clears FlagWhenIdle, so later
    // transitions queue nothing until the flag is set true again.
    if ((this.PIONEER_bFlagWhenIdle) && 
      (this.PIONEER_iState == 2) && (!this.PIONEER_bIdleEvent)) {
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
    if (station != 2) {
      if (this.PIONEER_strLogging.equals("file")) {
        out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst : The specified station does not exist.");
        out.flush();
      }
      throw new JposException(106, "The specified station does not exist.");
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
}
