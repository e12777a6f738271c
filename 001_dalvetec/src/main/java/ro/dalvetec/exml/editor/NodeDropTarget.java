package ro.dalvetec.exml.editor;

/**
 * The node drop target.
 */
public interface NodeDropTarget {
}
