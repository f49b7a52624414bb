package jpos.PortComm;

import java.util.LinkedList;

/**
 * First-in first-out queue of the output that writeData has accepted and outputData sends.
 */
public class OutputQueue {
	private final LinkedList<OutputDataStructure> items = new LinkedList<OutputDataStructure>();

	public synchronized void putData(OutputDataStructure data) {
		items.addLast(data);
	}

	/** Returns the oldest item, or null when the queue is empty. */
	public synchronized OutputDataStructure getData() {
		return items.isEmpty() ? null : items.removeFirst();
	}
}
