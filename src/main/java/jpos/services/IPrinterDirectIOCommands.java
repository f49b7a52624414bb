package jpos.services;

/**
 * The printer commands plus the ones directIO sends; the latter come ready to write.
 */
public interface IPrinterDirectIOCommands extends IPrinterEquivalentCommands {
	void setCurrentPrinterSettings(CurrentPrinterSetting setting);

	PIONEER_PrintDataByteArray getSelectStandrdMCommand();

	PIONEER_PrintDataByteArray getPrintPM();

	PIONEER_PrintDataByteArray getFeedPaper();

	PIONEER_PrintDataByteArray getCancelPMPrinting();

	PIONEER_PrintDataByteArray getCancelUnderLine();

	PIONEER_PrintDataByteArray getCancelRight90();

	PIONEER_PrintDataByteArray getHorizontalTabCommand();
}
