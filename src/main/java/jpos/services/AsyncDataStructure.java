package jpos.services;

/**
 * Printer bytes queued for the async output thread, with the output ID that its
 * OutputCompleteEvent reports.
 */
public class AsyncDataStructure {
	public byte[] PIONEER_Data;
	public int PIONEER_iOutputID;

	public AsyncDataStructure(byte[] data, int outputID) {
		PIONEER_Data = data;
		PIONEER_iOutputID = outputID;
	}
}
