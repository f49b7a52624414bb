/*
 * Keeps the printer properties of a POS printer service in protected fields and serves them
 * through the getters and setters of the service interface. Getters first call checkOpened or the
 * stricter checkOpenClaimEnable and then return the field. Setters check their argument against
 * capability flags or fixed accepted values. On rejection they write a timestamped line to out
 * when PIONEER_strLogging is "file" and throw a JposException. setRecLineChars is the one path
 * that reaches the device: it parses the configured list of line widths, picks a width, writes to
 * PIONEER_BaseCommPort and then calls setRecCharacterFontInfo.
 */
package jpos.services;
import java.util.StringTokenizer;
import jpos.JposException;
import jpos.PortComm.events.DataUpdateListener;
import jpos.PortComm.events.InputErrorListener;
import jpos.PortComm.events.LineStatusListener;
import jpos.PortComm.events.OutputEmptyListener;
import jpos.PortComm.events.OutputErrorListener;
import jpos.PortComm.events.PowerStatusListener;
import jpos.events.StatusUpdateEvent;

/**
 * Holds the capability and property state that the getters and setters below read and write, and
 * registers as a listener for the port's line, power, output and input events. Fields such as
 * PIONEER_bDeviceEnabled, PIONEER_iState, PIONEER_strLogging and out are inherited from
 * CommonService and shared with it.
 */
public abstract class BasePrinterService extends CommonService 
	  implements	POSPrinterService113,
			  	LineStatusListener,
			  	PowerStatusListener,
			  	OutputEmptyListener,
			  	OutputErrorListener, 
			  	DataUpdateListener, 
			  	InputErrorListener
{	
	
  // Different variables to track the status of the vendor specific properties and methods
  protected boolean PIONEER_bCapMapCharacterSet = false;
  /**
   * Capability flags default to false and are returned exactly as last assigned. Code that assigns
   * them must do so before clients query them, or clients see the defaults.
   */
  protected boolean PIONEER_bCapJrnNearEndSensor = false;
  protected boolean PIONEER_bCapJrnUnderline = false;
  protected boolean PIONEER_bCapRecPresent = false;
  protected boolean PIONEER_bCapRec2Color = false;
  protected boolean PIONEER_bCapRecBarCode = false;
  protected boolean PIONEER_bCapRecBitmap = false;
  protected boolean PIONEER_bCapRecBold = false;
  /**
   * Integer capabilities start at 0, while the receipt mark-feed capability below starts at 2.
   * Each getter returns the field without translating it.
   */
  protected int  PIONEER_iCapRecCartridgeSensor = 0;
  protected int  PIONEER_iCapRecColor = 0;
  protected boolean PIONEER_bCapRecDhigh = false;
  protected boolean PIONEER_bCapRecDwide = false;
  protected boolean PIONEER_bCapRecDwideDhigh = false;
  protected boolean PIONEER_bCapRecEmptySensor = false;
  protected boolean PIONEER_bCapRecItalic = false;
  protected boolean PIONEER_bCapRecLeft90 = false;
  protected int  PIONEER_iCapRecMarkFeed = 2;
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
  protected int  PIONEER_iCapSlpCartridgeSensor = 0;
  protected int  PIONEER_iCapSlpColor = 0;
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
  /**
   * Mutable properties start here, followed by their defaults. getErrorString returns null, and
   * setRecLineChars cannot run, until the string fields are assigned.
   */
  protected boolean PIONEER_bAsyncMode = false;
  protected int  PIONEER_iCartridgeNotify = 0;
  protected int  PIONEER_iCharacterSet = 0;
  protected boolean PIONEER_bCoverOpen = false;
  protected int  PIONEER_iErrorLevel = 1;
  protected int  PIONEER_iErrorStation = 0;
  protected String   PIONEER_strErrorString = null;
  protected String   PIONEER_strFontTypefaceList = null;
  protected boolean PIONEER_bFlagWhenIdle = false;
  protected boolean PIONEER_bMapCharacterSet = false;
  /**
   * Defaults to 0, which setMapMode would reject, so getMapMode reports 0 until a valid mode
   * between 1 and 4 is stored.
   */
  protected int  PIONEER_iMapMode = 0;
  protected int  PIONEER_iRotateSpecial = 0;
  protected int  PIONEER_iLineChars = 0;
  protected int  PIONEER_iLineHeight = 0;
  /**
   * getRecLineSpacing returns this value unconverted, so a caller sees 5 until it is reassigned.
   */
  protected int  PIONEER_iLineSpacing = 5;
  /**
   * Must be a non-null, comma-separated list of integers in ascending order. setRecLineChars
   * treats the last entry as the widest allowed width and picks the first entry that is at least
   * the requested width.
   */
  protected String   PIONEER_strRecLineCharsList = null;
  protected int  PIONEER_iRotateMode = 0; 
  protected boolean PIONEER_bIdleEvent = false;
  /**
   * Index into PIONEER_strRecLineCharsList of the width chosen by setRecLineChars. For example,
   * index 1 for the list "42,56" after a request of 48.
   */
  protected int  PIONEER_iCharFontType = 0;
  /**
   * Must be assigned before setRecLineChars or getRecLineHeight is called, because both
   * dereference it without a null check.
   */
  protected CurrentPrinterSetting PIONEER_CurrentPrinterSetting; // current line chars and vertical resolution of the printer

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
		  throw new JposException(105, "Device not enabled");
	  }
	  else 
	  {
		  if (PIONEER_strLogging.equals("file")) 
		  { 
			out.println("[" + PutDateTime() + "]" + "[BasePrinterService] jpos.JposConst :" + "Device does not have a cartridge sensor");
			out.flush();
		  }
		  throw new JposException(109, "Device does not have a cartridge sensor");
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
			  if (PIONEER_iState == 2) 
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
		  throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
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
		  throw new JposException(106, "Invalid Map Value");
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
		  throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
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
		  throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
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
		  throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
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
		  throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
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
		  throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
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
		  throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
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
    	  throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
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
			throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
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
		  throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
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
				throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
			}
						
			throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
		}
		else
		{
			throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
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
		throw new JposException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
	}
  }
	
}
