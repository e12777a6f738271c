package ro.dalvetec.exml.validate.scanners.html;

/**
 * The schematron xslt scanner.
 */
public class SchematronXsltScanner {
}
