package ro.dalvetec.exml.validate.scanners;

/**
 * The composite error scanner.
 */
public class CompositeErrorScanner {
}
