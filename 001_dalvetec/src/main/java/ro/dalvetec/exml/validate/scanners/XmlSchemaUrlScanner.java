package ro.dalvetec.exml.validate.scanners;

/**
 * The xml schema url scanner.
 */
public class XmlSchemaUrlScanner {
}
