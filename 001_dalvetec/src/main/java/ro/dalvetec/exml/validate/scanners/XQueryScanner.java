package ro.dalvetec.exml.validate.scanners;

/**
 * The xquery scanner.
 */
public class XQueryScanner {
}
