package ro.dalvetec.exml.validate.scanners;

/**
 * The validation scanner util.
 */
public class ValidationScannerUtil {
}
