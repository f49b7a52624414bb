package jpos.services;

import java.io.File;
import java.util.Vector;
import jpos.JposConst;
import jpos.JposException;
import jpos.PortComm.USBWinComm;
import jpos.PortComm.events.DataUpdateListener;
import jpos.PortComm.events.InputErrorListener;
import jpos.PortComm.events.LineStatusListener;
import jpos.PortComm.events.OutputEmptyListener;
import jpos.PortComm.events.OutputErrorListener;
import jpos.PortComm.events.PowerStatusListener;

/**
 * Abstract printer service that, once claimed, drives a single receipt station (station 2) by
 * writing raw byte sequences through PIONEER_BaseCommPort or USBWinComm. It also receives line,
 * power, output, data and input-error events from the port layer. Shared state such as
 * PIONEER_bClaimed, PIONEER_strLogging and out is used throughout, and each failure path writes to
 * that log only when logging is set to "file".
 */
public abstract class BasePrinterService extends CommonService implements POSPrinterService113,
  LineStatusListener, PowerStatusListener, OutputEmptyListener,
  OutputErrorListener, DataUpdateListener, InputErrorListener {

    /**
     * Toplg, TopLogo and its size are cached by setLogo for location 1, so a later location 2 call
     * can resend the top logo together with the bottom one.
     */
    boolean Toplg = false;
    byte[] TopLogo = null;
    int TopLogoWidth = 0;
    int TopLogoHieght = 0;
    String Logo_path;
    int Logo_type;
    /**
     * Static, so every service instance in the JVM shares it; setLogo sets it to -2 just before
     * reading a bitmap.
     */
    public static int align = 0;
    /**
     * Static and shared; claim sets it to true before every openPort attempt.
     */
    public static boolean Intializeenable = false;
    /**
     * Static and shared; the retry loops in claim stop only once this is true, or, for a positive
     * timeout, once the deadline has passed.
     */
    public static boolean PortOpen = false;

    /**
     * Incremented once per chunk queued in async mode by transactionPrint, so each queued chunk
     * gets the next ID in sequence.
     */
    protected int PIONEER_iOutputID = 0;

    /**
     * When true, transactionPrint hands buffered chunks to the async queue instead of writing them
     * directly to the port.
     */
    protected boolean PIONEER_bAsyncMode = false;

    /**
     * clearOutput sets this to 2 and empties PIONEER_strErrorString.
     */
    protected int PIONEER_iErrorLevel = 1;

    protected String PIONEER_strErrorString = null;

    /**
     * Passed as the mode argument to getBMPBytes when setLogo converts a logo file.
     */
    protected int PIONEER_iMapMode = 0;

    /**
     * Holds the low 12 bits of a special rotatePrint value; clearOutput resets it to 1.
     */
    protected int PIONEER_iRotateSpecial = 0;

    /**
     * Set by rotatePrint to 1 or 257; clearOutput resets it to 1.
     */
    protected int PIONEER_iRotateMode = 0;

    /**
     * Volatile so that a power change written on one thread is seen on others; claim sets it to
     * true on each attempt.
     */
    protected volatile boolean PIONEER_bPowerOn = false;

    /**
     * Holds the per-device settings this class updates: top and bottom logos, numbered bitmaps and
     * the printer command set used for centring.
     */
    protected CurrentPrinterSetting PIONEER_CurrentPrinterSetting;

    /**
     * Raw Vector of byte[] chunks for an open transaction; transactionPrint replaces it on start
     * and drains it from the front on end.
     */
    protected Vector transactionPrint = new Vector();
    /**
     * True between a transactionPrint call with control 11 and the next one with control 12.
     */
    protected boolean bTransactionPrint = false;
    /**
     * Set to true by printTwoNormal just before its two printImmediate calls.
     */
    protected boolean PIONEER_bPrintNormalFlag = false;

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
            case 2:
                //set the feild for print type
                PIONEER_bPrintNormalFlag = true;
                printImmediate(2, data1);
                printImmediate(2, data2);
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
                // Any exception in this block is caught and ignored, so a failed USB send does not
                // reach the caller.
                usb.ImageData(data.getBytes());
            } catch (Exception e) {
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
                    // This JposException is thrown inside the try, so the catch below absorbs it
                    // and the caller returns normally.
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "top logo set first");
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public synchronized void transactionPrint(int Station, int Control) throws JposException {
        // Only station 2 and controls 11 (start) and 12 (end) are accepted; rejections throw
        // E_ILLEGAL with no message and no logging.
        checkOpenClaimEnable();
        if (Station != 2) {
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
        if (arg_iBitMapNumber < 1 && arg_iBitMapNumber > 20) {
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

        if (Station != 2) {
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


}
