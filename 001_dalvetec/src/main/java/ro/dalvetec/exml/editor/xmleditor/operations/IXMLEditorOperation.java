package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * The ixmleditor operation.
 */
public interface IXMLEditorOperation {
}
