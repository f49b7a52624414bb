package jpos.services;

import jpos.POSPrinterConst;

/**
 * Builds the ESC/POS commands for one barcode: HRI font and position (GS f, GS H), height
 * (GS h), module width (GS w) and the barcode itself (GS k, format with a length byte).
 */
public class CreateBarCode {
	private static final byte GS = 0x1D;

	protected int station;
	protected CurrentPrinterSetting setting;
	protected byte font = 0;

	public CreateBarCode(int station, CurrentPrinterSetting setting) {
		this.station = station;
		this.setting = setting;
	}

	/** HRI character font: 0 font A, 1 font B. */
	public void setFont(byte font) {
		this.font = font;
	}

	/**
	 * Height and width are in dots; width is the barcode's whole width, from which the module
	 * width (2 to 6 dots) is worked out. textPosition: 0 none, 1 above, 2 below.
	 */
	public byte[] create(String data, int symbology, int height, int width, int textPosition, int fontType)
			throws jpos.JposException {
		PIONEER_PrintDataByteArray out = new PIONEER_PrintDataByteArray();
		out.append(new byte[] { GS, 'f', font });
		out.append(new byte[] { GS, 'H', (byte) textPosition });
		out.append(new byte[] { GS, 'h', (byte) Math.max(1, Math.min(255, height)) });
		int modules = (data.length() + 2) * 11;
		out.append(new byte[] { GS, 'w', (byte) Math.max(2, Math.min(6, width / modules)) });
		out.append(new byte[] { GS, 'k', (byte) systemCode(symbology), (byte) data.length() });
		out.append(data);
		return out.getBytes();
	}

	private static int systemCode(int symbology) throws jpos.JposException {
		switch (symbology) {
		case POSPrinterConst.PTR_BCS_UPCA:
			return 65;
		case POSPrinterConst.PTR_BCS_UPCE:
			return 66;
		case POSPrinterConst.PTR_BCS_EAN13:
			return 67;
		case POSPrinterConst.PTR_BCS_EAN8:
			return 68;
		case POSPrinterConst.PTR_BCS_Code39:
			return 69;
		case POSPrinterConst.PTR_BCS_ITF:
			return 70;
		case POSPrinterConst.PTR_BCS_Codabar:
			return 71;
		case POSPrinterConst.PTR_BCS_Code93:
			return 72;
		case POSPrinterConst.PTR_BCS_Code128:
			return 73;
		default:
			throw new jpos.JposException(jpos.JposConst.JPOS_E_ILLEGAL, "Symbology not supported: " + symbology);
		}
	}
}
