package ro.dalvetec.exml.schemadiagram;

/**
 * The schema diagram image generator.
 */
public class SchemaDiagramImageGenerator {
}
