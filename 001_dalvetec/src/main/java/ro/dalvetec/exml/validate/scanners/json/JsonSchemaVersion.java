package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema version.
 */
public interface JsonSchemaVersion extends InputAccessor {
}
