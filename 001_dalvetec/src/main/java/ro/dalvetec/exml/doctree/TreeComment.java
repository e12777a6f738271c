package ro.dalvetec.exml.doctree;

/**
 * The tree comment.
 */
public interface TreeComment extends TreeElement {
}
