package ro.dalvetec.exml.validate.scanners;

/**
 * The xml schema validation scanner.
 */
public class XmlSchemaValidationScanner {
}
