package ro.dalvetec.exml.xmlmodel;

/**
 * The type model.
 */
public interface TypeModel {
}
