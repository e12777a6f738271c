package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema document scanner.
 */
public class JsonSchemaDocumentScanner {
}
