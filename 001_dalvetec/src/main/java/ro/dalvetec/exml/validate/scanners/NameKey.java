package ro.dalvetec.exml.validate.scanners;

/**
 * The name key.
 */
public interface NameKey {
}
