package ro.dalvetec.exml.validate.scanners;

/**
 * The grouped schema scanner.
 */
public class GroupedSchemaScanner {
}
