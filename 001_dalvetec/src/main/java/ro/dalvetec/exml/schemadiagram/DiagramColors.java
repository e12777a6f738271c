package ro.dalvetec.exml.schemadiagram;

/**
 * The diagram colors.
 */
public class DiagramColors {
}
