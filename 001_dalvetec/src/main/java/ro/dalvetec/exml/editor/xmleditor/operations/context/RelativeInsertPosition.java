package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * The relative insert position values.
 */
public enum RelativeInsertPosition {
}
