package ro.dalvetec.exml.validate.scanners.sch;

/**
 * The schematron scanner.
 */
public class SchematronScanner {
}
