package jpos.services;

/**
 * Marks the services that take this printer's directIO commands (see
 * PIONEERPrinterService.performDirectIO for the command numbers).
 */
public interface PIONEER_DirectIOConst {
}
