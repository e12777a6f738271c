package ro.dalvetec.exml.validate.scanners.schema;

/**
 * The schema check scanner.
 */
public class SchemaCheckScanner {
}
