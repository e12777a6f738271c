package ro.dalvetec.exml.validate.scanners.json;

/**
 * The jsonschema version.
 */
public interface JSONSchemaVersion extends JsonSchemaVersion {
}
