package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema scanner2.
 */
public class JsonSchemaScanner2 {
}
