package ro.dalvetec.exml.xmlmodel;

/**
 * The namespace model.
 */
public interface NamespaceModel {
}
