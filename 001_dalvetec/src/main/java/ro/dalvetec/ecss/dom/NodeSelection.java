package ro.dalvetec.ecss.dom;

/**
 * The node selection.
 */
public interface NodeSelection {
}
