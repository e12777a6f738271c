package ro.dalvetec.exml.validate.scanners.json;

/**
 * The jsonschema version detector.
 */
public class JSONSchemaVersionDetector {
}
