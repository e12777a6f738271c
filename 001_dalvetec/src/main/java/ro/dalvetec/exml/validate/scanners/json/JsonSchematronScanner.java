package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schematron scanner.
 */
public class JsonSchematronScanner {
}
