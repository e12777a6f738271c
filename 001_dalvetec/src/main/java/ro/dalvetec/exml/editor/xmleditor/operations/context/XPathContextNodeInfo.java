package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * The xpath context node info.
 */
public class XPathContextNodeInfo {
}
