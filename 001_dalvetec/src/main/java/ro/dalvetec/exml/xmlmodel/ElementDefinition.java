package ro.dalvetec.exml.xmlmodel;

/**
 * The element definition.
 */
public interface ElementDefinition {
}
