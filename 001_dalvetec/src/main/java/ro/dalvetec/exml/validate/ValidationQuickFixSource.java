package ro.dalvetec.exml.validate;

/**
 * The validation quick fix source.
 */
public interface ValidationQuickFixSource {
}
