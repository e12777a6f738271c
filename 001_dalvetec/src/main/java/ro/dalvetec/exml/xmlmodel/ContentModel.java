package ro.dalvetec.exml.xmlmodel;

/**
 * The content model.
 */
public interface ContentModel {
}
