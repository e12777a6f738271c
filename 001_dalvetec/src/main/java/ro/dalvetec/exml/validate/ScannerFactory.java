package ro.dalvetec.exml.validate;

/**
 * The scanner factory.
 */
public class ScannerFactory {
}
