package ro.dalvetec.exml.validate.scanners;

/**
 * The composite scanner.
 */
public interface CompositeScanner {
}
