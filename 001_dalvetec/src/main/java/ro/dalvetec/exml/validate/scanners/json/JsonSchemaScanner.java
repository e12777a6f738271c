package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema scanner.
 */
public class JsonSchemaScanner {
}
