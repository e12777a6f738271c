package ro.dalvetec.exml.validate.scanners.schematron;

/**
 * The schematron scanner.
 */
public class SchematronScanner {
}
