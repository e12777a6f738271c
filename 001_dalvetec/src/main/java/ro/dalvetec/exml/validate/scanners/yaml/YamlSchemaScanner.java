package ro.dalvetec.exml.validate.scanners.yaml;

/**
 * The yaml schema scanner.
 */
public class YamlSchemaScanner {
}
