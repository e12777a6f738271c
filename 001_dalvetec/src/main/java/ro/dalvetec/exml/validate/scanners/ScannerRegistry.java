package ro.dalvetec.exml.validate.scanners;

/**
 * The scanner registry.
 */
public class ScannerRegistry {
}
