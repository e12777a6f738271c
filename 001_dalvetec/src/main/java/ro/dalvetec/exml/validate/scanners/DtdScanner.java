package ro.dalvetec.exml.validate.scanners;

/**
 * The dtd scanner.
 */
public class DtdScanner {
}
