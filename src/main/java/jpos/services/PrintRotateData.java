/*
 * Defines an empty class with no fields and a no-op constructor.
 */
package jpos.services;

public class PrintRotateData {
	
	
	public PrintRotateData() {
		
	}
}
