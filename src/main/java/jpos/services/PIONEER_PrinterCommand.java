package jpos.services;

/**
 * ESC/POS byte sequences for the receipt printer.
 */
public class PIONEER_PrinterCommand implements IPrinterDirectIOCommands {
	private static final byte ESC = 0x1B, GS = 0x1D, FS = 0x1C;

	protected CurrentPrinterSetting setting;

	public PIONEER_PrinterCommand(BasePrinterService service) {
	}

	public void setCurrentPrinterSettings(CurrentPrinterSetting setting) {
		this.setting = setting;
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	public byte[] getPrinterResetCommand() {
		return new byte[] { ESC, '@' };
	}

	/** ESC c 3: every paper sensor reports paper end. */
	public byte[] getPrinterSensorCommand() {
		return new byte[] { ESC, 'c', '3', 0x0F };
	}

	/** GS a: the printer sends its status when drawer, online, error or paper state changes. */
	public byte[] getEnableTransmissionStatus() {
		return new byte[] { GS, 'a', 0x0F };
	}

	public byte[] getBold_DoubleStrikeCommand() {
		return new byte[] { ESC, 'E', 1 };
	}

	public byte[] getCancelBold_DoubleStrikeCommand() {
		return new byte[] { ESC, 'E', 0 };
	}

	public byte[] getResetBold_DoubleStrikeCommand() {
		return getCancelBold_DoubleStrikeCommand();
	}

	public byte[] getUnderlineCommand(int thickness) {
		return new byte[] { ESC, '-', (byte) clamp(thickness, 1, 2) };
	}

	public byte[] getResetUnderlineCommand() {
		return new byte[] { ESC, '-', 0 };
	}

	public byte[] getLeftAllignCommand() {
		return new byte[] { ESC, 'a', 0 };
	}

	public byte[] getCenterAllignCommand() {
		return new byte[] { ESC, 'a', 1 };
	}

	public byte[] getRightAllignCommand() {
		return new byte[] { ESC, 'a', 2 };
	}

	public byte[] getFontTypefaceSelectionCommand(int font) {
		return new byte[] { ESC, 'M', (byte) font };
	}

	public byte[] getWideHeightCommand(int width, int height) {
		return getScaleHorizontalVerticalCommand(width, height);
	}

	/** GS !: character width and height multipliers 1 to 8; 0 counts as 1. */
	public byte[] getScaleHorizontalVerticalCommand(int horizontal, int vertical) {
		int h = clamp(horizontal, 1, 8) - 1;
		int v = clamp(vertical, 1, 8) - 1;
		return new byte[] { GS, '!', (byte) ((h << 4) | v) };
	}

	public byte[] getReverseVideoCommand(int on) {
		return new byte[] { GS, 'B', (byte) (on == 0 ? 0 : 1) };
	}

	public byte[] getPageCodeCommand(int codePage) {
		return new byte[] { ESC, 't', (byte) codePage };
	}

	/** JavaPOS rotation: 0x0101 right 90 (ESC V), 0x0103 upside down (ESC {), others normal. */
	public byte[] getRotateCommand(int rotateMode) {
		switch (rotateMode) {
		case 0x0101:
			return new byte[] { ESC, 'V', 1 };
		case 0x0103:
			return new byte[] { ESC, '{', 1 };
		default:
			return new byte[] { ESC, 'V', 0, ESC, '{', 0 };
		}
	}

	/** ESC J: feeds the given dots, in steps of at most 255. */
	public byte[] getFeedLineCommand(int dots) {
		return repeat('J', dots);
	}

	/** ESC d: feeds the given lines, in steps of at most 255. */
	public byte[] getMarkFeed(int lines) {
		return repeat('d', lines);
	}

	public byte[] getFeedReverseCommand(int lines) {
		return new byte[] { ESC, 'e', (byte) clamp(lines, 0, 255) };
	}

	private static byte[] repeat(char command, int amount) {
		PIONEER_PrintDataByteArray data = new PIONEER_PrintDataByteArray();
		do {
			int step = clamp(amount, 0, 255);
			data.append(new byte[] { ESC, (byte) command, (byte) step });
			amount -= step;
		} while (amount > 0);
		return data.getBytes();
	}

	/** GS V: full cut for 100 or no percentage, partial cut otherwise, each after a feed. */
	public byte[] getPaperCutCommand(int percentage) {
		return new byte[] { GS, 'V', (byte) (percentage == 0 || percentage >= 100 ? 65 : 66), 0 };
	}

	/** FS p: prints stored image 1, the top logo, when one is set. */
	public byte[] getPrintTopLogo() {
		return setting != null && setting.getTopLogo() != null ? new byte[] { FS, 'p', 1, 0 } : new byte[0];
	}

	/** FS p: prints stored image 2, the bottom logo, when one is set. */
	public byte[] getPrintBottonLogoCommand() {
		return setting != null && setting.getBottomLogo() != null ? new byte[] { FS, 'p', 2, 0 } : new byte[0];
	}

	/** ESC W: page mode print area, all in dots. */
	public byte[] getSelectPageModeArea(int x, int y, int width, int height) {
		return new byte[] { ESC, 'W', (byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8), (byte) width,
				(byte) (width >> 8), (byte) height, (byte) (height >> 8) };
	}

	public byte[] getPrintDirectionPageMode(int direction) {
		return new byte[] { ESC, 'T', (byte) direction };
	}

	public byte[] getPageModeVerticalPosition(int position) {
		return new byte[] { GS, '$', (byte) position, (byte) (position >> 8) };
	}

	public byte[] getPageModeHorizontalPosition(int position) {
		return new byte[] { ESC, '$', (byte) position, (byte) (position >> 8) };
	}

	public PIONEER_PrintDataByteArray getSelectStandrdMCommand() {
		return new PIONEER_PrintDataByteArray(new byte[] { ESC, 'S' });
	}

	public PIONEER_PrintDataByteArray getPrintPM() {
		return new PIONEER_PrintDataByteArray(new byte[] { ESC, 0x0C });
	}

	public PIONEER_PrintDataByteArray getFeedPaper() {
		return new PIONEER_PrintDataByteArray(new byte[] { 0x0A });
	}

	public PIONEER_PrintDataByteArray getCancelPMPrinting() {
		return new PIONEER_PrintDataByteArray(new byte[] { 0x18 });
	}

	public PIONEER_PrintDataByteArray getCancelUnderLine() {
		return new PIONEER_PrintDataByteArray(getResetUnderlineCommand());
	}

	public PIONEER_PrintDataByteArray getCancelRight90() {
		return new PIONEER_PrintDataByteArray(new byte[] { ESC, 'V', 0 });
	}

	public PIONEER_PrintDataByteArray getHorizontalTabCommand() {
		return new PIONEER_PrintDataByteArray(new byte[] { 0x09 });
	}
}
