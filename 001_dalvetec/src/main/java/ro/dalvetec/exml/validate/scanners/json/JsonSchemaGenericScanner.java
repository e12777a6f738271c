package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema generic scanner.
 */
public class JsonSchemaGenericScanner {
}
