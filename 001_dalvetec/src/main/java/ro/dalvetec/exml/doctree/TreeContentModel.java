package ro.dalvetec.exml.doctree;

/**
 * The tree content model.
 */
public interface TreeContentModel extends TreeElement {
}
