package jpos.PortComm;

/**
 * One queued write: the listener that asked for it and its PortData.
 */
public class OutputDataStructure {
	public Object PIONEER_Obj;
	public Object PIONEER_PortData;

	public OutputDataStructure(Object obj, Object portData) {
		PIONEER_Obj = obj;
		PIONEER_PortData = portData;
	}
}
