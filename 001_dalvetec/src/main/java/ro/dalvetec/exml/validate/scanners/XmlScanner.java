package ro.dalvetec.exml.validate.scanners;

/**
 * The xml scanner.
 */
public class XmlScanner {
}
