package jpos.services;

import java.io.File;
import java.util.Vector;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.PortComm.USBWinComm;
import jpos.PortComm.events.DataUpdateListener;
import jpos.PortComm.events.InputErrorListener;
import jpos.PortComm.events.LineStatusListener;
import jpos.PortComm.events.OutputEmptyListener;
import jpos.PortComm.events.OutputErrorListener;
import jpos.PortComm.events.PowerStatusListener;

public abstract  class BasePrinterService extends CommonService implements POSPrinterService113, 
            LineStatusListener, PowerStatusListener, OutputEmptyListener,
            OutputErrorListener, DataUpdateListener, InputErrorListener{
	
	public static int align  = 0;
	protected int PIONEER_iOutputID = 0;
	protected boolean PIONEER_bAsyncMode = false;
	protected int PIONEER_iMapMode = 0;
	protected int PIONEER_iRotateSpecial = 0;
	protected int PIONEER_iRecLinesToPaperCut = 0;
	protected int PIONEER_iCodePage = 0;
	protected int PIONEER_iRotateMode =0;
	protected int PIONEER_iCharFontType = 0;
	protected int PIONEER_iCode128Type = 110;//CODE_128;
	protected CurrentPrinterSetting PIONEER_CurrentPrinterSetting;
	protected Vector transactionPrint = new Vector();
	protected boolean bTransactionPrint = false;
	protected boolean PIONEER_bPrintNormalFlag = false;
	
	@Override
	public synchronized void printNormal(int station, String data)
			throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_bAsyncMode){
			PIONEER_iState = 3; //JPOS_S_BUSY = 3;
		}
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
		PIONEER_bPrintNormalFlag = true;
		printImmediateWithoutLog(station, data);
		PIONEER_iState = 2; //JPOS_S_IDLE = 2;
	}
	
	@Override
	public synchronized void printImmediate(int station, String data)
			throws JposException {
		checkOpenClaimEnable();
		PIONEER_iState = 3; //JPOS_S_BUSY = 3;
		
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
		PIONEER_iState = 2;
	}
	
	public synchronized void printNormalWithoutLog(int station, String data)
			throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_bAsyncMode){
			PIONEER_iState = 3; //JPOS_S_BUSY = 3;
		}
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
		PIONEER_bPrintNormalFlag = true;
		printImmediateWithoutLog(station, data);
		PIONEER_iState = 2; //JPOS_S_IDLE = 2;
	}
	
	public synchronized void printImmediateWithoutLog(int station, String data)
			throws JposException {
		checkOpenClaimEnable();
		PIONEER_iState = 3; //JPOS_S_BUSY = 3;
		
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
		PIONEER_iState = 2;
	}
	
	@Override
	public synchronized void printBitmap(int station, String fileName,
			int arg_iWidth, int arg_iAlignment) throws JposException {
		checkOpenClaimEnable();
		if (PIONEER_bAsyncMode){
			PIONEER_iState = 3; //JPOS_S_BUSY = 3;
		}
		try
		{
			PIONEER_PrintDataByteArray bitmapData = getBitmapData(station, fileName, arg_iWidth, arg_iAlignment);
			if (bTransactionPrint)
			{
				byte [] bytes = (byte [])bitmapData.getBytes();
				transactionPrint.add(bytes);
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
		
		PIONEER_iState = 2;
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
		if (PIONEER_bAsyncMode){
			PIONEER_iState = 3; //JPOS_S_BUSY = 3;
		}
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
			byte [] bytes = (byte [])barCodeDataByteArray.getBytes();
			transactionPrint.add(bytes);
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
			}
		}
	}

}
