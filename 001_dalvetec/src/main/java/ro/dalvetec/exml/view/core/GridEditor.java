package ro.dalvetec.exml.view.core;

/**
 * An editor that shows a document as a grid.
 */
public interface GridEditor {
}
