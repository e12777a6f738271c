package ro.dalvetec.exml.doctree;

/**
 * The tree document.
 */
public interface TreeDocument {
}
