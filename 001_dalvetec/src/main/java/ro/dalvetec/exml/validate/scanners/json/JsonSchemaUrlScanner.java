package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema url scanner.
 */
public class JsonSchemaUrlScanner {
}
