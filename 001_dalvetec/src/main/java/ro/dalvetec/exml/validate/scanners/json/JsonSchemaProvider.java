package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema provider.
 */
public class JsonSchemaProvider {
}
