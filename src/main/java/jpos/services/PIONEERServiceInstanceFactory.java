package jpos.services;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * Named as factoryClass in jpos.xml: the JavaPOS loader calls it to create the printer service
 * for a logical device, and the service reads its settings from the entry.
 */
public class PIONEERServiceInstanceFactory implements JposServiceInstanceFactory {
	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
		PIONEERPrinterService service = new PIONEERPrinterService();
		service.PIONEER_JposEntry = entry;
		return service;
	}
}
