package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema reference scanner.
 */
public class JsonSchemaReferenceScanner {
}
