package ro.dalvetec.exml.validate.scanners;

/**
 * The less scanner.
 */
public class LessScanner {
}
