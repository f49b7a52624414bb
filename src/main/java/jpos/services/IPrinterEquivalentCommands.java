/*
 * Declares one method per printer command that the service sends for a JavaPOS escape sequence or
 * a service setting. Each method returns the command as raw bytes. Arguments such as the underline
 * thickness, cut percentage, font or page area pick the variant.
 */
package jpos.services;

/**
 * Printer command bytes for the JavaPOS escape sequences and service settings.
 */
public interface IPrinterEquivalentCommands {
	byte[] getPrinterResetCommand();

	byte[] getPrinterSensorCommand();

	byte[] getEnableTransmissionStatus();

	byte[] getBold_DoubleStrikeCommand();

	byte[] getCancelBold_DoubleStrikeCommand();

	byte[] getResetBold_DoubleStrikeCommand();

	byte[] getUnderlineCommand(int thickness);

	byte[] getResetUnderlineCommand();

	byte[] getLeftAllignCommand();

	byte[] getCenterAllignCommand();

	byte[] getRightAllignCommand();

	byte[] getFontTypefaceSelectionCommand(int font);

	byte[] getWideHeightCommand(int width, int height);

	byte[] getScaleHorizontalVerticalCommand(int horizontal, int vertical);

	byte[] getReverseVideoCommand(int on);

	byte[] getPageCodeCommand(int codePage);

	byte[] getRotateCommand(int rotateMode);

	byte[] getFeedLineCommand(int dots);

	byte[] getMarkFeed(int lines);

	byte[] getFeedReverseCommand(int lines);

	/**
	 * Takes the cut percentage the caller asked for.
	 */
	byte[] getPaperCutCommand(int percentage);

	byte[] getPrintTopLogo();

	byte[] getPrintBottonLogoCommand();

	/**
	 * The four page area values form one command.
	 */
	byte[] getSelectPageModeArea(int x, int y, int width, int height);

	byte[] getPrintDirectionPageMode(int direction);

	byte[] getPageModeVerticalPosition(int position);

	byte[] getPageModeHorizontalPosition(int position);
}
