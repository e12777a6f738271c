package ro.dalvetec.exml.doctree;

/**
 * The tree element.
 */
public interface TreeElement {
}
