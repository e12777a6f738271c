package ro.dalvetec.exml.validate.scanners;

/**
 * The scanner support.
 */
public class ScannerSupport {
}
