package ro.dalvetec.exml.editor;

/**
 * The results view values.
 */
public enum ResultsView {
}
