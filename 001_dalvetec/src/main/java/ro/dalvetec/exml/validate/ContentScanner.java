package ro.dalvetec.exml.validate;

/**
 * The content scanner.
 */
public interface ContentScanner {
}
