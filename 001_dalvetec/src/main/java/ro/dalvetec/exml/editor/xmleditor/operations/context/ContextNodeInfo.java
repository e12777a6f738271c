package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * The context node info.
 */
public interface ContextNodeInfo {
}
