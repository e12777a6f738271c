package ro.dalvetec.exml.validate;

/**
 * The content validator.
 */
public interface ContentValidator extends ContentScanner {
}
