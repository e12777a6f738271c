package ro.dalvetec.exml.validate.scanners.json;

/**
 * The scanner of JSON documents with no schema: their syntax only is checked.
 */
public class JsonSchemaGenericScanner extends JsonScanner {
}
