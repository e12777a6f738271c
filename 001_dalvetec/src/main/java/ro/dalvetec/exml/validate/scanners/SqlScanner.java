package ro.dalvetec.exml.validate.scanners;

/**
 * The sql scanner.
 */
public class SqlScanner {
}
