package ro.dalvetec.exml.validate.scanners;

/**
 * The css scanner.
 */
public class CssScanner {
}
