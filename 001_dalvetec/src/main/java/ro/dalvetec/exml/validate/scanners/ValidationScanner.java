package ro.dalvetec.exml.validate.scanners;

/**
 * The validation scanner.
 */
public interface ValidationScanner {
}
