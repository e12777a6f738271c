package ro.dalvetec.exml.editor.persistance;

/**
 * The doc type schema po.
 */
public class DocTypeSchemaPO {
}
