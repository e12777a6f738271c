package ro.dalvetec.exml.validate.scanners.json;

/**
 * The input accessor.
 */
public interface InputAccessor {
}
