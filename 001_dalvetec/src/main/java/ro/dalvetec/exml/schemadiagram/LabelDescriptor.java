package ro.dalvetec.exml.schemadiagram;

/**
 * The label descriptor.
 */
public class LabelDescriptor {
}
