package ro.dalvetec.exml.validate.scanners;

/**
 * The scanner pool.
 */
public class ScannerPool {
}
