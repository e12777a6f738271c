package ro.dalvetec.exml.validate.scanners;

/**
 * The xsl scanner.
 */
public class XslScanner {
}
