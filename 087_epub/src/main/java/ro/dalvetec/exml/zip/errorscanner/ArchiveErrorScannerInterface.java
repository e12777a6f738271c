package ro.dalvetec.exml.zip.errorscanner;

/**
 * The archive error scanner interface.
 */
public interface ArchiveErrorScannerInterface {
}
