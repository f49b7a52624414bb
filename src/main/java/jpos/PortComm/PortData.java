package jpos.PortComm;

/**
 * The bytes of one write with its output ID and response mode.
 */
public class PortData {
	private final byte[] byteData;
	private final int outputID;
	private final int response;

	public PortData(byte[] byteData, int outputID, int response) {
		this.byteData = byteData;
		this.outputID = outputID;
		this.response = response;
	}

	public byte[] getByteData() {
		return byteData;
	}

	public int getOutputID() {
		return outputID;
	}

	public int getResponse() {
		return response;
	}
}
