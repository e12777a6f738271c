package ro.dalvetec.exml.view.core;

/**
 * A node of a grid editor.
 */
public interface GridNode {
}
