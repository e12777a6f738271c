package ro.dalvetec.exml.validate;

/**
 * The abstract scanner.
 */
public class AbstractScanner {
}
