package ro.dalvetec.exml.zip.errorscanner;

/**
 * The error scanner registry.
 */
public class ErrorScannerRegistry {
}
