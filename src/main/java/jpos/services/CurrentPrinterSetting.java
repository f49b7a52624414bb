/*
 * Holds one printer's current settings, shared between the service and the print data code. It
 * also keeps the command set built for it, stored bitmaps keyed by number, and the top and bottom
 * logo bytes with their sizes. The page mode values are held next to boolean flags that mark a
 * value as set but not yet sent; the code that builds the next print reads and clears those flags.
 * Setters only store values and nothing here validates ranges.
 */
package jpos.services;

import java.util.Hashtable;

/**
 * The printer's current settings as the service and PrintData share them: the command set,
 * resolution, character and line geometry, stored bitmaps and logos, and the page mode values
 * with flags that mark which ones the next print must send.
 */
public class CurrentPrinterSetting {
	/**
	 * The command set passed to the constructor; code that holds this object reaches the printer
	 * commands through it.
	 */
	public IPrinterEquivalentCommands printerCommand;

	/** Bitmaps stored by setBitmap, keyed by their number (1 to PIONEER_iTempBmpInfoNum). */
	public Hashtable PIONEER_BmpData = new Hashtable();
	public int PIONEER_iTempBmpInfoNum = 20;
	public PIONEER_PrintDataByteArray PIONEER_refTopLogo;
	public PIONEER_PrintDataByteArray PIONEER_refBottomLogo;
	/**
	 * Logo width and height are set together with the logo bytes and have no getters here.
	 */
	private int topLogoWidth, topLogoHeight, bottomLogoWidth, bottomLogoHeight;

	private boolean twoColor, letterQuality, canCR;
	private int hDPI, vDPI, hPitch, vPitch;
	private int charWidth, charHeight, charAscent;
	private int lineChars, lineWidth, lineSpace, sidewaysMaxChars;
	private boolean rotate180Text, rotate180Barcode, rotate180Bitmap;
	private boolean sidewaysText, sidewaysBarcode, sidewaysBitmap;
	private int doubleWidth, doubleHeight, doubleWidthHeight;

	/**
	 * Page mode state. pageModePrint is the mode itself; the other four mark a pending area,
	 * direction, vertical position or horizontal position.
	 */
	private boolean pageModePrint, pageArea, pageDir, pageVer, pageHor;
	private int x1, y1, x2, y2;
	private int pageModePrintDirection, pageModeVerticalPosition, pageModeHorizontalPosition;

	public CurrentPrinterSetting(IPrinterEquivalentCommands printerCommand) {
		this.printerCommand = printerCommand;
	}

	public void addBMPImage(int number, PIONEER_PrintDataByteArray data) {
		// The number is boxed as an Integer key, so storing the same number twice replaces the
		// earlier bitmap.
		PIONEER_BmpData.put(Integer.valueOf(number), data);
	}

	/**
	 * Stores the caller's array object itself, so changes the caller makes later show up in the
	 * logo.
	 */
	public void setTopLogo(PIONEER_PrintDataByteArray logo, int width, int height) {
		PIONEER_refTopLogo = logo;
		topLogoWidth = width;
		topLogoHeight = height;
	}

	public PIONEER_PrintDataByteArray getTopLogo() {
		return PIONEER_refTopLogo;
	}

	public void setBottomLogo(PIONEER_PrintDataByteArray logo, int width, int height) {
		PIONEER_refBottomLogo = logo;
		bottomLogoWidth = width;
		bottomLogoHeight = height;
	}

	public PIONEER_PrintDataByteArray getBottomLogo() {
		return PIONEER_refBottomLogo;
	}

	public void set2Color(boolean twoColor) {
		this.twoColor = twoColor;
	}

	public void setLetterQuality(boolean letterQuality) {
		this.letterQuality = letterQuality;
	}

	public void setCanCR(boolean canCR) {
		this.canCR = canCR;
	}

	/**
	 * Dots per inch and pitch are stored as given; a zero here reaches any code that divides by
	 * them.
	 */
	public void setDPIInfomation(int hDPI, int vDPI, int hPitch, int vPitch) {
		this.hDPI = hDPI;
		this.vDPI = vDPI;
		this.hPitch = hPitch;
		this.vPitch = vPitch;
	}

	public int getHDPI() {
		return hDPI;
	}

	public int getVDPI() {
		return vDPI;
	}

	public int getHPich() {
		return hPitch;
	}

	public int getVPich() {
		return vPitch;
	}

	public void setCharacterInfomation(int width, int height, int ascent) {
		charWidth = width;
		charHeight = height;
		charAscent = ascent;
	}

	public int getCharHeight() {
		return charHeight;
	}

	public void setLineChars(int lineChars) {
		this.lineChars = lineChars;
	}

	public int getLineChars() {
		return lineChars;
	}

	/**
	 * Sets width, spacing and the sideways character limit together; setLineSpace below changes
	 * only the spacing.
	 */
	public void setLineInfomation(int lineWidth, int lineSpace, int sidewaysMaxChars) {
		this.lineWidth = lineWidth;
		this.lineSpace = lineSpace;
		this.sidewaysMaxChars = sidewaysMaxChars;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineSpace(int lineSpace) {
		this.lineSpace = lineSpace;
	}

	public void setRotate180Infomation(boolean text, boolean barcode, boolean bitmap) {
		rotate180Text = text;
		rotate180Barcode = barcode;
		rotate180Bitmap = bitmap;
	}

	public void setSidewayInfomation(boolean text, boolean barcode, boolean bitmap) {
		sidewaysText = text;
		sidewaysBarcode = barcode;
		sidewaysBitmap = bitmap;
	}

	public void setDoubleCharcterInfomation(int width, int height, int widthHeight) {
		doubleWidth = width;
		doubleHeight = height;
		doubleWidthHeight = widthHeight;
	}

	public void setPageModePrint(boolean on) {
		pageModePrint = on;
	}

	public boolean getPageModePrint() {
		return pageModePrint;
	}

	/**
	 * A pending flag only: the area values themselves are kept by the four setters further down.
	 */
	public void setpagearea(boolean pending) {
		pageArea = pending;
	}

	public boolean getpagearea() {
		return pageArea;
	}

	public void setpagedir(boolean pending) {
		pageDir = pending;
	}

	public boolean getpagedir() {
		return pageDir;
	}

	public void setpagever(boolean pending) {
		pageVer = pending;
	}

	public boolean getpagever() {
		return pageVer;
	}

	public void setpagehor(boolean pending) {
		pageHor = pending;
	}

	public boolean getpagehor() {
		return pageHor;
	}

	public void setx1PIONEER_PageModePrintArea(int value) {
		x1 = value;
	}

	public int getx1PIONEER_PageModePrintArea() {
		return x1;
	}

	public void sety1PIONEER_PageModePrintArea(int value) {
		y1 = value;
	}

	public int gety1PIONEER_PageModePrintArea() {
		return y1;
	}

	public void setx2PIONEER_PageModePrintArea(int value) {
		x2 = value;
	}

	public int getx2PIONEER_PageModePrintArea() {
		return x2;
	}

	public void sety2PIONEER_PageModePrintArea(int value) {
		y2 = value;
	}

	public int gety2PIONEER_PageModePrintArea() {
		return y2;
	}

	public void setPIONEER_PageModePrintDirection(int direction) {
		pageModePrintDirection = direction;
	}

	public int getPIONEER_PageModePrintDirection() {
		return pageModePrintDirection;
	}

	public void setPIONEER_PageModeVerticalPosition(int position) {
		pageModeVerticalPosition = position;
	}

	public int getPIONEER_PageModeVerticalPosition() {
		return pageModeVerticalPosition;
	}

	public void setPIONEER_PageModeHorizontalPosition(int position) {
		pageModeHorizontalPosition = position;
	}

	public int getPIONEER_PageModeHorizontalPosition() {
		return pageModeHorizontalPosition;
	}
}
