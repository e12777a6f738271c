package ro.dalvetec.exml.doctree;

/**
 * The tree text.
 */
public interface TreeText extends TreeElement {
}
