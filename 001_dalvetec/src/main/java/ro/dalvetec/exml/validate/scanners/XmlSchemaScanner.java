package ro.dalvetec.exml.validate.scanners;

/**
 * The xml schema scanner.
 */
public class XmlSchemaScanner {
}
