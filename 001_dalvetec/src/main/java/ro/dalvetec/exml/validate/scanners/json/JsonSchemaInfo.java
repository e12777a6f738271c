package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema info.
 */
public class JsonSchemaInfo {
}
