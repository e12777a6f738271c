package ro.dalvetec.exml.editor.xmleditor.association;

/**
 * The root element handler.
 */
public class RootElementHandler {
}
