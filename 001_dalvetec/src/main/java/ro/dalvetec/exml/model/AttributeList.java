package ro.dalvetec.exml.model;

/**
 * The attribute list.
 */
public interface AttributeList {
}
