package ro.dalvetec.exml.doctree;

/**
 * The tree doc type.
 */
public interface TreeDocType {
}
