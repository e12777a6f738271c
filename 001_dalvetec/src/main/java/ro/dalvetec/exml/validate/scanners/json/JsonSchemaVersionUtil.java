package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema version util.
 */
public class JsonSchemaVersionUtil {
}
