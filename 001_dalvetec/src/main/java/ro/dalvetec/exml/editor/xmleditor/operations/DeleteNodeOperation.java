package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * The delete node operation.
 */
public interface DeleteNodeOperation {
}
