package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * Identifies the node an operation works on: by its position in the document or by an XPath.
 */
public interface ContextNodeInfo {
}
